/*
 * Talks to the KEGG SOAP service on behalf of a KeggProg. connect binds the port from the
 * configured URL. After that, obtenerMapas, obtenerURLDeMapas and obtenerDefinitionsDeMapas each
 * read and update the enzyme and map tables held by that KeggProg. obtenerMapas fills the map
 * table from the enzymes, so the two later steps only see maps it created, and KeggProg.run calls
 * them in that order once connect succeeds. The long loops check KeggProg.isRunning between items,
 * so a stop takes effect after the current item, and they report progress through the parent
 * program.
 */
package es.dornenix.prog.kegg;

import es.dornenix.prog.Console;
import es.dornenix.prog.PropManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import keggapi.Definition;
import keggapi.KEGGLocator;
import keggapi.KEGGPortType;

/**
 * Establese las comunicaciones con Kegg
 */
public class KeggWsCom{
    
    /**
     * Service port, null until connect succeeds; every other instance method calls through it, so
     * connect must come first.
     */
    private KEGGPortType serv;
    /**
     * Source of the enzyme and map tables, the running flag and the progress display.
     */
    private KeggProg aKeggProg;
    /** Creates a new instance of KeggWsCom */
    public KeggWsCom(KeggProg aKegg) {
        this.aKeggProg=aKegg;
    }
    
    /**
     * Coneta con el servicio WEB
     * @return boolean true o false
     */
    public boolean connect() {
        //bind to the service
        try {
            Console.println("Connecting to Kegg Web-Service ...");
            // The endpoint comes from the Kegg.url property; any failure here, a bad URL included,
            // is caught below and reported as false.
            serv = new KEGGLocator().getKEGGPort(new URL(PropManager.read("Kegg.url")));
            Console.print("DONE");
            return true;
        } catch(Exception e){
            Console.println("Kegg Web-Service Error:"+e.getMessage());
            return false;
        }
        
    }
    
    /**
     * Looks up an enzyme id with a free-text search; on a remote error it returns an empty string,
     * which parseEnzimeDesc passes through unchanged.
     */
    public String getEnzymeName(String eId){
        String eName;
        try{
            eName = serv.bfind("enzyme "+eId);
        } catch(RemoteException e) {
            eName = "";
            Console.println("Kegg Web-Service: Error obtaining enzyme description: "+e.getMessage());
        }
        return eName;
    }
    
    
    /**
     * obtiene los mapas iniciales para regenerarlos más adelante
     */
    public void obtenerMapas() {
        String[] lista;
        String[] results;
        double size; //cuantas enzimas
        double done = 0; //cuantas enzimas revisadas
        
        // Held as a double so that size/100 below is a fractional division, not an integer one.
        size = this.aKeggProg.getEnzimas().size();
        Enzima enzima;
        String mapName;
        Mapa aMapa;
        for(Enumeration<Enzima> enumenz=this.aKeggProg.getEnzimas().elements() ; enumenz.hasMoreElements() && this.aKeggProg.isRunning(); ) {
            done++;
            // Percentage of enzymes handled so far: with 12 enzymes, size/100 is 0.12, and after
            // the third, 3/0.12 gives 25.
            this.aKeggProg.getAProg().setProgressBarValue((int)(done/(size/100)),"Get Kegg Maps");
            enzima = enumenz.nextElement();
            Console.println("Get maps for enzyme: "+enzima.getNombre().toUpperCase()+". ");
            // One enzyme per query, so every pathway returned can be tied to this enzyme.
            lista = new String[1];
            lista[0]= enzima.getNombre();
            results = null;
            try{
                results = serv.get_pathways_by_enzymes(lista);
                // Sits in the same try as the pathway call, so if that call throws, the
                // description keeps its previous value.
                enzima.setDescription(parseEnzimeDesc(getEnzymeName(enzima.getNombre())));
            } catch(RemoteException e) {
                Console.println("Kegg Web-Service: Error with \"get_pathways_by_enzymes\": "+e.getMessage());
            }
            // A failed call becomes an empty array, so the loop below adds nothing for this
            // enzyme.
            if(results==null) results = new String[0];
            //añadir todas las pathways que se obtienen para cada enzima
            Console.print("- found maps: ");
            if(results.length==0) Console.print("none");
            for(String element : results) {
                // Names are lowercased so that the same pathway returned for different enzymes
                // lands on one Mapa, which gains each of those enzymes.
                mapName = element.toLowerCase();
                Console.print(mapName+", ");
                if(aKeggProg.contieneMapa(mapName)){
                    aKeggProg.getMapa(mapName).addEnzima(enzima);
                }else{
                    aMapa = new Mapa(mapName,enzima);
                    this.aKeggProg.addMapa(aMapa);
                }
            }
        }
    }
    
    /**
     * Keeps the text from the first space up to the first semicolon: for "a b; c" the result is "
     * b", leading space kept. A string with neither character comes back as it is.
     */
    private String parseEnzimeDesc(String desc){
        if (desc.indexOf(" ")!=-1)
            desc = desc.substring(desc.indexOf(" "));
        if (desc.indexOf(";")!=-1)
            desc = desc.substring(0,desc.indexOf(";"));
        return desc;
    }
    /**
     * obtiene las descripciones de los mapas
     */
    public void obtenerDefinitionsDeMapas() {
        Definition[] definiciones = null;
        try{
            // Asks for the generic pathway list; on any error definiciones stays null and no map
            // definition is changed.
            definiciones = serv.list_pathways("map");
        } catch(Exception e) {
            Console.println(e.getMessage());
        }
        if(definiciones!=null){
            Console.println("Get map definitions");
            assignDefstoMaps(definiciones);
        }
    }
    
    private void assignDefstoMaps(Definition[] defs){
        Hashtable<String,String> tabla = new Hashtable<String,String>();
        //passamos el array al hastable
        for(Definition element : defs)
            //approx. Quita ultimas palabras que normalmente contienen del tipo - Homo sapiens
            if(element.getDefinition().length()>20) {
                // Drops the last 20 characters of each definition, so a 30-character text keeps
                // its first 10; definitions of 20 characters or fewer are left out entirely.
                tabla.put(element.getEntry_id(),
                        element.getDefinition().substring(0,element.getDefinition().length()-20));
            }
        
        Mapa aMapa;
        for(Enumeration<Mapa> enummap=this.aKeggProg.getMapas().elements() ; enummap.hasMoreElements(); ){
            aMapa = enummap.nextElement();
            // A map whose name has no entry in the table gets null here, replacing its NA default.
            aMapa.setDefinicion(tabla.get(aMapa.getNombre()));
        }
    }
    
    /**
     * obtiene los URL de los mapas segun las colores y todo lo demas
     */
    public void obtenerURLDeMapas(String aDirectory) {
        URL aUrl = null;
        String[] fg_flist = {"#000000"};
        String[] bg_list = {"#ff0000", "#fff000", "#ff8400","#00ab40","#0084ff","#fd67ff","#c17eff","#ff9696","#dcffae","#fffeb3",
        "#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9",
        "#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9",
        "#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9",
        "#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9",
        "#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9",
        "#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9",
        "#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9","#c9c9c9" };
        String file, urlToFile, localFileName;
        Mapa aMapa;
        int intentos;
        double size; //cuantos mapas
        double done = 0; //cuantos mapas revisados
        boolean fileoptained;
        
        // Progress uses the same percentage formula as obtenerMapas, counted over maps.
        size = this.aKeggProg.getMapas().size();
        for(Enumeration<Mapa> enummap=this.aKeggProg.getMapas().elements() ; enummap.hasMoreElements() && this.aKeggProg.isRunning() ;) {
            done++;
            this.aKeggProg.getAProg().setProgressBarValue((int)(done/(size/100)),"Get Maps URLs");
            aMapa = enummap.nextElement();
            // The image file is the map name without its first five characters plus .gif, placed
            // in the chosen directory.
            localFileName = aMapa.getNombre().substring(5)+".gif";
            file = aDirectory+"/"+localFileName;
            
            intentos=0;
            //obtenemos el URL a partir de la llamada correspondiente al servidor
            fileoptained=false;
            //comprobar si esta desde antes
            if( new File(file).exists() ) {
                aMapa.setFileName(file);
                Console.println("Map image "+aMapa.getNombre()+" allready local.");
                fileoptained=true;
            }else{
                Console.println("Get map image: "+aMapa.getNombre()+" - ");
            }
            // Up to five attempts per map. A null URL, a failed download or a remote error each
            // leaves fileoptained false and leads to another attempt; a saved file ends the loop
            // early.
            while(intentos<5 && !fileoptained){
                intentos++;
                try{
                    // Requests a colored copy of this map for the names of all the enzymes
                    // attached to it.
                    urlToFile = serv.color_pathway_by_objects(aMapa.getNombre(), aMapa.getStringArrayEnzimas(), fg_flist, bg_list);
                    
                    //lanza una excepcion si no obtiene bien el URL (En algunos casos)
                    if (urlToFile!=null) {
                        aUrl = new URL(urlToFile);
                        Console.println("Get map image from: "+aUrl.toString());
                        if(localFileName.length()>1) {
                            if(! new File(file).exists() ){
                                // A failed download has already deleted its partial file, so the
                                // file name is cleared and the next attempt starts over.
                                if(!download(aUrl,file)){
                                    aMapa.setFileName("");
                                    Console.println("Could not download file ("+file+").");
                                }else{
                                    aMapa.setFileName(file);
                                    Console.println("Saved map to: "+file+".");
                                    fileoptained=true;
                                }
                            }else{
                                aMapa.setFileName(file);
                                Console.println("Saved map to: "+file+".");
                                fileoptained=true;
                            }
                        }
                    }else {
                        Console.print("This Kegg Map ("+aMapa.getNombre()+") is not available.");
                    }
                    
                }catch(RemoteException re){
                    Console.println("Error while trying to obtain Pathway Map: "
                            +aMapa.getNombre()
                            +"->"+re.getMessage());
                    // Only remote errors pause 500 ms before the next attempt; the other failure
                    // paths retry at once.
                    try {Thread.sleep(500);} catch (InterruptedException ie){
                        Console.println("InterruptedException Error: "+ie.getMessage());
                    }
                    
                }catch(MalformedURLException mue){
                    Console.println("Error while trying to obtain Pathway Map from URL: "
                            +aUrl
                            +" Error: "+mue.getMessage());
                }
            }
        }
    }
    
    /**
     * metodo para guardar un URL como archivo
     * @param url URL
     * @param file String
     * @return boolean
     */
    public boolean download(URL url,String file) {
        OutputStream out = null;
        URLConnection conn = null;
        InputStream  in =  null;
        long numWritten = 0;
        try {
            // The target file is created before the connection opens, so a connection failure also
            // goes through the catch, which removes the file.
            out = new BufferedOutputStream(new FileOutputStream(file));
            conn = url.openConnection();
            in = conn.getInputStream();
            byte[] buffer = new byte[1024];
            
            int numRead;
            // Copies in 1024-byte chunks until the stream reports its end.
            while ((numRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, numRead);
                numWritten += (long)numRead;
            }
            
            in.close();
            out.close();
            return true;
        } catch (Exception exception) {
            Console.println("Error when saving map file: "+file);
            try { if (in != null) in.close(); } catch (Exception e) {}
            try { if (out != null) out.close(); } catch (Exception e) {}
            // Deletes whatever was written, so a partial image is never picked up later by the
            // exists checks in obtenerURLDeMapas.
            new File(file).delete();
            return false;
        }
    }
    
    /**
     * metodo test
     */
    public static void main(String[] args){
        //create proxy
        try{
            System.out.println("test the kegg web services");
            
            // Standalone check that uses the locator's default endpoint instead of the Kegg.url
            // property and prints each answer.
            KEGGPortType serv = new KEGGLocator().getKEGGPort();
            String eName = serv.bfind("enzyme 3.1.3.11");
            System.out.println(eName);
            String[] enz = new String[1];
            enz[0] = eName;
            
            String[] results = serv.get_pathways_by_enzymes(enz);
            System.out.println(results[0]);
            
            String[] obj_list = new String[2];
            obj_list[0] = new String("eco:b0002");
            obj_list[1] = new String("cpd:C00263");
            
            // mark_pathway_by_objects(String pathway_id, String[] object_id_list)
            String urlToFile = serv.mark_pathway_by_objects("path:eco00260",obj_list);
            System.out.println(urlToFile);
        }catch(Exception e){
            System.out.println(e.getMessage());
        }
    }
}

/*
 * Lets the user edit the GO terms, EC numbers, description and manual-annotation flag of one
 * LightSequence. The constructor builds the dialog and shows it at once. getValues fills the
 * fields from the sequence's annotation and blast results. start applies the edits through
 * setValues, refreshes the main tables and hides the dialog. GO and EC entries appear as
 * comma-separated text and are split back on commas when saved.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.LightSequence;
import es.dornenix.gui.MainGui;

import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Change Annotation Dialog
 */
public class ChangeAnnotDialog extends Dialogs implements MouseListener {
    /**
     * This sequence must not be null, because init reads its name for the title.
     */
    private LightSequence singleSeq;
    public ChangeAnnotDialog(MainGui aMainGui, LightSequence seq) {
        super(aMainGui);
        this.singleSeq = seq;
        this.init();
        this.activate();
    }

    private void init() {
        super.setSizeXY(620,390);
         
        this.setTitle("Change Annotation of " + singleSeq.getName());

        this.labeltextes.add("GO Annotations: ");
        this.labeltextes.add("EC Annotations: ");
        this.labeltextes.add("Seq Description: ");
        this.labeltextes.add("Mark manual Annotation: ");
        
        this.commandotextes.add("Annotation.gochange");
        this.commandotextes.add("Annotation.ecchange");
        this.commandotextes.add("Annotation.seqdesc");
        this.commandotextes.add("Annotation.mark");

        createComponents();
    }
    /** Creates all the Components and layout
     */
    public void createComponents() {
        super.createComponents();

        // The GO area covers rows 1 to 5 and the EC area rows 6 to 8. The description field
        // follows at row 9 and the manual checkbox at row 10.
        addGOTextArea(this.labeltextes.get(0),this.sizeTextBoxes,this.leftsideTextBoxes,(1*(this.upsideTextBoxes+this.space)));
        addECTextArea(this.labeltextes.get(1),this.sizeTextBoxes,this.leftsideTextBoxes,(6*(this.upsideTextBoxes+this.space)));
        addTextField(this.labeltextes.get(2),this.sizeTextBoxes,this.leftsideTextBoxes,(9*(this.upsideTextBoxes+this.space)));
        addCheckBox(this.labeltextes.get(3),this.sizeTextBoxes,this.leftsideTextBoxes,(10*(this.upsideTextBoxes+this.space)));
        addComponents();
        getValues();
    }

    public void start(){
          // setValues runs before updateAllTable so the tables show the edited annotation.
          infoJLabel.setText("");
          setValues(); 
          aMainGui.updateAllTable();
          setVisible(false);
    }

    public void stop(){
         setVisible(false);
    }

    private void getValues(){
        // The description comes from the blast result, or is "N/A" when the sequence has none.
        String desc="";
        if(singleSeq.getBlastr()!=null){
            desc = (singleSeq.getBlastr()).getDetails("description");
        }
        else
        {
            desc="N/A";
        }
        // The goacc entries are joined with ", " and a line break after every third entry. For
        // example, entries a, b, c, d give "a, b, c, \nd, ". A missing annotation or goacc entry
        // gives empty text.
        Vector v= new Vector();
        if(singleSeq.getAnnotr()!=null && (singleSeq.getAnnotr()).getDetails("goacc")!=null){
          v = (Vector) (singleSeq.getAnnotr()).getDetails("goacc");
        }
        String annot ="";
        int count=0;
        Enumeration goEnum = v.elements();
        while(goEnum.hasMoreElements()){
           annot +=goEnum.nextElement()+", ";
           if(++count==3){
           annot+="\n";
           count=0;
           }
      }
      Vector vectEcs= new Vector();
        if(singleSeq.getAnnotr()!=null && (singleSeq.getAnnotr()).getDetails("enzyme")!=null){
          vectEcs = (Vector) (singleSeq.getAnnotr()).getDetails("enzyme");
        }
        String ecs="";
        int countcs=0;
        Enumeration ecEnum=vectEcs.elements();
        while(ecEnum.hasMoreElements()){
            ecs +=ecEnum.nextElement()+", ";
            if(++countcs==3){
                ecs+="\n";
                countcs=0;
            }
        }
        ( (JTextArea) this.getComponent(labeltextes.get(0))).setText(annot);
        ( (JTextArea) this.getComponent(labeltextes.get(1))).setText(ecs);
        ( (JTextField) this.getComponent(labeltextes.get(2))).setText(desc);
        ( (JCheckBox) this.getComponent(labeltextes.get(3))).setSelected(false);
        // The manual box is ticked only when the "manual" detail is a Boolean true.
        if(singleSeq.getAnnotr()!=null){
            if( (singleSeq.getAnnotr()).getDetails("manual")!=null && ((Boolean) (singleSeq.getAnnotr()).getDetails("manual")).booleanValue()==true){
                ( (JCheckBox) this.getComponent(labeltextes.get(3))).setSelected(true);
            }
        }
     }
 
 private void setValues(){
        Vector gos=new Vector();
        String annot = ( (JTextArea) this.getComponent(labeltextes.get(0))).getText();
        annot.replace('\n',' ');
        // The text is split on commas. trim removes the spaces and the line breaks that getValues
        // inserted, since trim strips '\n' as whitespace.
        StringTokenizer st=new StringTokenizer(annot,",");
        while(st.hasMoreTokens()==true){
             gos.add(st.nextToken().trim() );
        }
        Vector ecs=new Vector();
        String annotECs = ( (JTextArea) this.getComponent(labeltextes.get(1))).getText();
        annotECs.replace('\n',' ');
        StringTokenizer st1=new StringTokenizer(annotECs,",");
        while(st1.hasMoreTokens() == true){
             ecs.add(st1.nextToken().trim() );
        }
        // An empty GO text removes the whole annotation, which also drops its EC numbers and
        // manual flag.
        if (gos.size()>0) {                        
            // A new annotation is built only when none exists. gonum is then written to the blast
            // result when the sequence has one.
            if(singleSeq.getAnnotr()==null){
               AnnotationResult annotResult = new AnnotationResult();
               annotResult.setDetails("goacc", gos);
               if(singleSeq.getBlastr()!=null){
                   singleSeq.getBlastr().setDetails("gonum",""+gos.size());
               }
               singleSeq.setAnnotr(annotResult);
            }
            // The GO list goes to checkAnnot for both new and existing annotations. For an
            // existing annotation, this call is the only place the new list is used here.
            aMainGui.getMainProg().checkAnnot(gos,singleSeq);
            // EC numbers are replaced only when some were entered, so an empty EC text keeps the
            // earlier enzyme entries.
            if (ecs.size()>0) {
                singleSeq.getAnnotr().setDetails("enzyme",ecs);
            }
            if(( (JCheckBox) this.getComponent(labeltextes.get(3))).isSelected()){
                singleSeq.getAnnotr().setDetails("manual", new Boolean(true));
            }
            else{
                singleSeq.getAnnotr().setDetails("manual", new Boolean(false));
            }
        }
        else{
            singleSeq.setAnnotr(null);
        }
        // The description is written to the blast result, if any, whatever the GO text holds.
        if(singleSeq.getBlastr()!=null){
            singleSeq.getBlastr().setDetails("description",( (JTextField)this.getComponent(labeltextes.get(2))).getText().trim());
        }
 }   
}

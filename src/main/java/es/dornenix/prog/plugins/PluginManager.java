/*
 * Finds jar files in a plugin directory, creates an instance of the class named by each jar's
 * main-class manifest attribute, and collects the results as Plugin objects bound to the main
 * program. The constructor first grants setPolicy and AllPermission in the shared SecurityPolicy
 * and installs it, then replaces the system policy with a PluginPolicy. loadPlugins drives the
 * scan and calls loadClass for each class name, and loadClass fills the list that loadPlugins
 * returns.
 */
package es.dornenix.prog.plugins;

import es.dornenix.prog.MainProg;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AllPermission;
import java.security.Policy;
import java.security.SecurityPermission;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class PluginManager
       {
       private String pluginPath="plugins";
       /**
        * Every loadPlugins call appends to this same list and returns it, so a second scan adds
        * the same jars' plugins again.
        */
       private ArrayList plugins=new ArrayList();
       private MainProg aProg;
       
       public PluginManager(MainProg aProg,String path)
              {
              this.aProg=aProg;
              pluginPath=path;
                  System.out.println("Set SecurityManager");
                  SecurityManager aSecMan = System.getSecurityManager();
                  aSecMan=new SecurityManager();
                  SecurityPolicy.getPolicy_2().addPermission(new SecurityPermission("setPolicy"));
                  SecurityPolicy.getPolicy_2().addPermission(new AllPermission());
                  // refresh installs the SecurityPolicy as the system policy, and the next line
                  // then replaces it with a PluginPolicy, so PluginPolicy is the one left in
                  // force.
                  SecurityPolicy.getPolicy_2().refresh();
                  Policy.setPolicy(new PluginPolicy());
              }
       
       public ArrayList loadPlugins() throws Exception
              {
              System.out.println("Loading plugins from: "+pluginPath);
            
              File filePath = new File(pluginPath);
              File[] files = filePath.listFiles();

              if(filePath.exists())
                 {
                 for (File f : files)
                     {
                     if (f.isFile())
                         {
                         // Every regular file is opened as a jar, and one that cannot be read as a
                         // jar throws an IOException out of loadPlugins, which stops the scan.
                         JarFile jar = new JarFile(f);
                         String pluginClass="";


                         Manifest manifest;
                         try
                             {
                             manifest = jar.getManifest();
                             }
                         finally
                             {
                             // Only the manifest is needed here, so the jar is closed at once; the
                             // class loader in loadClass opens the file again through its URL.
                             jar.close();
                             }
                         if (manifest == null)
                             {
                             continue;
                             }
                         Attributes mattr=manifest.getMainAttributes();

                         // Attribute names are matched case-insensitively by substring, so each
                         // attribute whose name contains main-class loads a class from the same
                         // jar.
                         for (Object key : mattr.keySet())
                             {
                             if (key.toString().toLowerCase().contains("main-class"))
                                 {
                                 pluginClass=mattr.getValue((Attributes.Name)key).trim();
                                 System.out.println("Load: "+pluginClass);
                                 loadClass(f.getPath(), pluginClass);
                                 }
                             }

                         }
                      }
                 }
              else {
                   System.out.println("Plugin directory not found!");
                   }
              return plugins;
              }
       
       private void loadClass(String path, String pluginClass) throws MalformedURLException, InstantiationException, IllegalAccessException, ClassNotFoundException
               {
               // Create a File object for the plugin jar
               File jarFile = new File(path);
         
              // A missing file is only reported, and the loader is still built and the class
              // lookup below still runs.
              if (!jarFile.exists()) 
                  {
                  System.out.println("Plugin Jar-File not found!");
                  }
              
               // Each jar gets its own URLClassLoader with the default parent, so parent-first
               // lookup resolves Plugin to the host's interface. A class that does not implement
               // it fails the cast with ClassCastException.
               ClassLoader authorizedLoader = URLClassLoader.newInstance(
                                              new URL[] { jarFile.toURL() });
               

               // Lade jetzt die Klasse
               Plugin aPlugin  = (Plugin)authorizedLoader.loadClass(pluginClass).newInstance();
               // The plugin receives the main program handle before it is stored, so every listed
               // plugin already has it.
               aPlugin.setMainProgInterface(aProg);
               plugins.add(aPlugin);
               
               }
       }

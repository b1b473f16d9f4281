package es.dornenix.prog.plugins;

import es.dornenix.prog.MainProgInterface;

import java.awt.event.ActionListener;

public interface Plugin extends ActionListener
       {
       
       /**
        * Gets the title/name of the plugin
        * 
        * @return Title
        */
       public String getTitle();
       
       public void setMainProgInterface(MainProgInterface b2gmap);
       }

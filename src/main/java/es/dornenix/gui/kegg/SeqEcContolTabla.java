/*
 * Forwards enzyme row additions and clearing to a SeqEcModeloTabla, clearing only when the model
 * holds rows.
 */
package es.dornenix.gui.kegg;

import es.dornenix.prog.kegg.Enzima;

public class SeqEcContolTabla
{
   private SeqEcModeloTabla modelo = null;

   public SeqEcContolTabla( SeqEcModeloTabla modelo )
   {
      this.modelo = modelo;
   }

   public void addFila( Enzima enzima )
   {
     modelo.addEnzima(enzima);
   }

   public void borraFilas()
   {
     if( modelo.getRowCount() > 0 ){ modelo.borrarTodos(); }
   }

}

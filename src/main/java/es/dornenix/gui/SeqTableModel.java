/*
 * Backs the sequence table. The column list starts from names. Rows are the project's sequences,
 * read by index through MainGui, and getValueAt turns each LightSequence with its BLAST,
 * annotation and InterPro results into display strings. When MainGui's show-selected flag is on,
 * the row count and row indices cover only selected sequences, and recalulateRowIndex maps a
 * visible row back to the full list. Sorting reorders the project's sequence Vector in place,
 * through ColumnSorter or, for the nr column, through restoreTableOrder, then asks MainGui to
 * refresh, so the table's row order is the Vector's order.
 */
package es.dornenix.gui;

import es.dornenix.data.BlastResult;
import es.dornenix.data.LightSequence;
import es.dornenix.prog.Utilities;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class SeqTableModel extends AbstractTableModel
{ 
	private static final long serialVersionUID = 1L;
	private MainGui aMainGui;
	/**
	 * Live column headers. getValueAt chooses a cell's content by matching this header text, not
	 * by position, so a column added through addColumns gets "-" when the sequence has no BLAST
	 * result and null otherwise.
	 */
	private java.util.Vector<String> colums;
	/**
	 * Default headers; positions 0 to 8 are the indices that sortAllRowsBySeq and ColumnSorter
	 * switch on.
	 */
	public String[] names={" ","nr","sequence name","seq description","length","#hits","min. eValue","sim mean","#GOs","GO IDs","Enzyme","InterPro"};
	/**
	 * Scientific notation with one decimal, e.g. 0.000123 is shown as 1.2E-4.
	 */
	private static final DecimalFormat df = new DecimalFormat("0.0E0");
	
	public SeqTableModel(MainGui aMainGui)
	{
		this.aMainGui=aMainGui;	
		this.colums= new Vector<String>();
		// Copied into the Vector so addColumns can grow the header list without changing names.
		for(String element:names) colums.add(element);
	}
    
    public int getColumnCount() 
    { 
    	return colums.size();
    }    
    //-------------------------------------------------------------------------
    public void addColumns(String columnName)
    {
    	colums.add(columnName);
    }
    //-------------------------------------------------------------------------
    public String getColumnName(int columnIndex) 
    { 
    	return colums.elementAt(columnIndex);
    }
    //-------------------------------------------------------------------------
    public int getRowCount()
    {
    	// With no project loaded the table is empty; the other methods expect a project to exist.
    	if(aMainGui.getMainProg().getProject()==null) return 0;
    	
    	else if (!aMainGui.isShowSelected())
    	{
    		return aMainGui.getMainProg().getProject().getSequences().size();
    	}
    	else
    	{	int count=0;
    		// Counts selected sequences with a full pass on every call.
    		Enumeration<LightSequence> enumer=aMainGui.getMainProg().getProject().getSequences().elements();
	    	while(enumer.hasMoreElements())
	    	{
	    		if(enumer.nextElement().isSelected()) count++;
	    	}
	    	 return count;
    	}
    }
    //-------------------------------------------------------------------------
    public int recalulateRowIndex(int rowIndex)
	{					
		// Both counters start at -1. Each step advances newRowIndex, and a selected sequence also
		// advances countSelected, so the loop stops on the (rowIndex+1)-th selected sequence.
		// Example: selection flags false,true,false,true with rowIndex 1 give index 3. If the list
		// runs out first, the index of the last sequence is returned.
		int newRowIndex=-1;
		int countSelected=-1;
		Enumeration<LightSequence> enumer=aMainGui.getMainProg().getProject().getSequences().elements();
		while(enumer.hasMoreElements()&&countSelected!=rowIndex)
		{
			if(enumer.nextElement().isSelected()) countSelected++;
			newRowIndex++;
		}
		return newRowIndex;
	}
    //-------------------------------------------------------------------------
    public Object getValueAt(int rowIndex, int columnIndex) 
    { 	
    	if (aMainGui.isShowSelected())
	    {
	    	// The visible row becomes an index into the full list, so the nr column below shows
	    	// the position in the full list, not the visible row number.
	    	rowIndex=recalulateRowIndex(rowIndex);	    	
	    }
    	LightSequence seq = (LightSequence) aMainGui.getMainProg().getProject().getSequences().elementAt(rowIndex);	
    	BlastResult abr = seq.getBlastr();
    	
    	String colheader=colums.get(columnIndex);
    	
    	if(colheader.equalsIgnoreCase(" "))
    	{
    		if (seq.isSelected()) return "true";
    		else return "false";
    	}
    	if(colheader.equals("nr"))
    	{
    		return rowIndex+1+"";
    	}    	
    	else if(colheader.equals("sequence name"))
    	{
    		return seq.getName();
    	} 
    	else if(colheader.equals("length"))
    	{
    		// A BLAST result's length detail takes precedence over the length of the stored
    		// sequence string.
    		if(abr!=null)	return abr.getDetails("length");
    		else return seq.getSeqString().length()+"";
    	}
    	else if(colheader.equals("InterPro"))
    	{
    		if(seq.getIpsr()!=null)return Utilities.getInterPros(seq.getIpsr(),aMainGui.isInterproAcc(),aMainGui.isGoNames(), aMainGui.getMainProg());
    		else return "-";
    	}
    	else if(colheader.equals("Enzyme"))
    	{
    		// Both an annotation result and its enzyme detail must exist, otherwise "-".
    		if(seq.getAnnotr()!=null&&seq.getAnnotr().getDetails("enzyme")!=null)return Utilities.getEnzyme(seq.getAnnotr());
    		else return "-";
    	}
    	else if (abr!=null)
    	{
	    	if (colheader.equals("seq description"))
	    	{
	    		if(abr.getDetails("description")!=null)return abr.getDetails("description");
	    		else return "-";
	    	}
	    	else if (colheader.equals("GO IDs"))
	    	{
	    		// Annotation GO IDs are preferred; the BLAST result's GO IDs are the fallback.
	    		if(seq.getAnnotr()!=null)
	    		{
	    			return Utilities.getGoIds(seq.getAnnotr(), aMainGui.getMainProg(), aMainGui.isGoNames());
	    		}
	    		else
	    		{
	    			return Utilities.getGoIds(abr, aMainGui.getMainProg(), aMainGui.isGoNames());
	    		}
	    	}
	    	
	    	else if(colheader.equals("#hits"))
	    	{
	    		return abr.getHits().size()+"";
	    	}
	    	else if(colheader.equals("min. eValue"))
	    	{
	    		// A "-" detail is shown unchanged; any other value must parse as a double, e.g.
	    		// "1.23e-10" is shown as 1.2E-10.
	    		if(abr.getDetails("evaluemax").equalsIgnoreCase("-")) return "-";
	    		double eValue=Double.parseDouble(abr.getDetails("evaluemax"));
	    		return df.format(eValue);
	    	}
	    	else if(colheader.equals("sim mean"))
	    	{
	    		if(abr.getDetails("simmean").equalsIgnoreCase("-")) return "-";
	    		return abr.getDetails("simmean")+"%";
	    	}
	    	else if(colheader.equals("#GOs"))
	    	{
	    		// A missing GO count is shown as 0, the same value the sorter uses for it.
	    		if(abr.getDetails("gonum")==null) return "0";
	    		return abr.getDetails("gonum");
	    	}
    	}
    	else return "-";
    	// Reached only when a BLAST result exists but the header matches none of the known
    	// columns.
    	return null;    		    				
    }
    //-------------------------------------------------------------------------
    /**
     * sort functionality
     */
    public void	sortAllRowsBySeq(int colIndex, boolean ascending)
	{
    	// Without a project or sequence list nothing is sorted and MainGui is not refreshed.
    	if(aMainGui.getMainProg().getProject()==null||aMainGui.getMainProg().getProject().getSequences()==null) return;
    	
		// Column 1 (nr) restores the stored order instead of sorting, because row numbers come
		// from positions.
		if (colIndex == 1)
		{
			aMainGui.getMainProg().restoreTableOrder();
		}
		else
		{
			// Sorts the project's Vector in place. Collections.sort is stable, so rows the
			// comparator ranks as equal keep their previous relative order.
			Collections.sort(aMainGui.getMainProg().getProject().getSequences(), new ColumnSorter(colIndex, ascending));
		}
		// The refresh lets the table re-read rows by their new indices.
		aMainGui.updateAllTable();
	}
    //-------------------------------------------------------------------------
    public class ColumnSorter implements Comparator
	{
		int colIndex;
		boolean ascending;

		ColumnSorter(int colIndex, boolean ascending)
		{
			this.colIndex = colIndex;
			this.ascending = ascending;
		}

		public int compare(Object first, Object second)
		{
			LightSequence SeqA = (LightSequence) first;
			LightSequence SeqB = (LightSequence) second;

			if(colIndex==0)
			{
				// Selected sequences come first when ascending and last when descending.
				if(SeqA.isSelected()==SeqB.isSelected()) return 0;
				if(ascending)
				{
					if(SeqA.isSelected()) return -1;
					else return 1;
				}
				else
				{
					if(SeqA.isSelected()) return 1;
					else return -1;
				}
				
			}
			else if (colIndex == 2)
			{
				// Lower case is used when ascending and upper case when descending, so letter case
				// does not affect the order in either direction.
				if(ascending)
				{
					return SeqA.getName().toLowerCase().compareTo(SeqB.getName().toLowerCase());  // ascending seq names
				}
				else
				{
					return SeqB.getName().toUpperCase().compareTo(SeqA.getName().toUpperCase());
				}
			}
			else if (colIndex == 3)
			{
				// A missing BLAST result, a missing description and "-" all become the empty
				// string, which sorts before any text when ascending.
				String sa = "";
				String sb = "";
				if (SeqA.getBlastr() == null || SeqA.getBlastr().getDetails("description")==null||SeqA.getBlastr().getDetails("description").equalsIgnoreCase("-"))
				{
					sa = "";
				}
				else if(SeqA.getBlastr().getDetails("description")!=null&&!SeqA.getBlastr().getDetails("description").equalsIgnoreCase("-"))
				{
					sa = SeqA.getBlastr().getDetails("description");
				}
				
								
				if (SeqB.getBlastr() == null || SeqB.getBlastr().getDetails("description")==null||SeqB.getBlastr().getDetails("description").equalsIgnoreCase("-"))
				{
					sb = "";				
				}
				else if(SeqB.getBlastr().getDetails("description")!=null&&!SeqB.getBlastr().getDetails("description").equalsIgnoreCase("-"))
				{
					sb = SeqB.getBlastr().getDetails("description");				
				}
				
				if(ascending)
				{
					return sa.compareTo(sb);
				}
				else
				{
					return sb.compareTo(sa);
				}
			}
			else if (colIndex == 4)
			{
				// Length prefers the sequence string, the opposite precedence to the length column
				// in getValueAt. A null or empty string falls back to the BLAST length detail, and
				// to 0 when there is no BLAST result either.
				int sa = 0;
				int sb = 0;
				if (SeqA.getSeqString() == null || SeqA.getSeqString().length() <= 0)
				{
					if (SeqA.getBlastr() != null)
					{
						sa = Integer.parseInt(SeqA.getBlastr().getDetails("length"));
					}
				}
				else
				{
					sa = SeqA.getSeqString().length();
				}
				if (SeqB.getSeqString() == null || SeqB.getSeqString().length() <= 0)
				{
					if (SeqB.getBlastr() != null)
					{
						sb = Integer.parseInt(SeqB.getBlastr().getDetails("length"));
					}
				}
				else
				{
					sb = SeqB.getSeqString().length();
				}
				if(ascending)
				{
					return (new Integer(sa)).compareTo(new Integer(sb));
				}
				else
				{
					return (new Integer(sb)).compareTo(new Integer(sa));
				}
			}
			else if (colIndex == 5)
			{
				int sa = 0;
				int sb = 0;
				if (SeqA.getBlastr() != null)
				{
					sa = SeqA.getBlastr().getHits().size();
				}
				if (SeqB.getBlastr() != null)
				{
					sb = SeqB.getBlastr().getHits().size();
				}
				
				if(ascending)
				{
					return (new Integer(sa)).compareTo(new Integer(sb));
				}
				else
				{
					return (new Integer(sb)).compareTo(new Integer(sa));
				}
			}
			else if (colIndex == 6)
			{
				// A "-" e-value or a missing BLAST result counts as 0, so such rows sort among the
				// smallest e-values.
				double sa = 0;
				double sb = 0;
				if (SeqA.getBlastr() != null && !SeqA.getBlastr().getDetails("evaluemax").equalsIgnoreCase("-"))
				{
					sa = Double.parseDouble(SeqA.getBlastr().getDetails("evaluemax"));
				}
				if (SeqB.getBlastr() != null && !SeqB.getBlastr().getDetails("evaluemax").equalsIgnoreCase("-"))
				{
					sb = Double.parseDouble(SeqB.getBlastr().getDetails("evaluemax"));
				}
				if(ascending)
				{
					return (new Double(sa)).compareTo(new Double(sb));
				}
				else
				{
					return (new Double(sb)).compareTo(new Double(sa));
				}
			}
			else if (colIndex == 7)
			{
				// The same rule holds for mean similarity: "-" or no BLAST result counts as 0.
				double sa = 0;
				double sb = 0;
				if (SeqA.getBlastr() != null && !SeqA.getBlastr().getDetails("simmean").equalsIgnoreCase("-"))
				{
					sa = Double.parseDouble(SeqA.getBlastr().getDetails("simmean"));
				}
				if (SeqB.getBlastr() != null && !SeqB.getBlastr().getDetails("simmean").equalsIgnoreCase("-"))
				{
					sb = Double.parseDouble(SeqB.getBlastr().getDetails("simmean"));
				}
				if(ascending)
				{
					return (new Double(sa)).compareTo(new Double(sb));
				}
				else
				{
					return (new Double(sb)).compareTo(new Double(sa));
				}
			}
			else if (colIndex == 8)
			{
				// A missing BLAST result or GO count counts as 0, as shown in the table.
				int sa = 0;
				int sb = 0;
				if (SeqA.getBlastr() != null && SeqA.getBlastr().getDetails("gonum") != null) sa = Integer.parseInt(SeqA.getBlastr().getDetails("gonum"));
				if (SeqB.getBlastr() != null && SeqB.getBlastr().getDetails("gonum") != null) sb = Integer.parseInt(SeqB.getBlastr().getDetails("gonum"));
				if(ascending)
				{
					return (new Integer(sa)).compareTo(new Integer(sb));
				}
				else
				{
					return (new Integer(sb)).compareTo(new Integer(sa));
				}

			}
			// Unhandled indices, such as 9 to 11 and added columns, compare as equal, so the
			// stable sort leaves the order unchanged.
			return 0;
		}
	}
}

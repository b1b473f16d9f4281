package es.dornenix.prog.graph;

import es.dornenix.gui.zgr.ZGRViewer;
import es.dornenix.prog.MainProg;

import java.util.StringTokenizer;

/**
 * Collects dot source in a buffer that is never cleared, so each instance builds one graph.
 */
public class MakeDot {

  protected MainProg aProg = null;
  private final StringBuffer graph = new StringBuffer();

  public MakeDot(MainProg aProg){
      this.aProg = aProg;
  }
  
  /**
   * Returns the arrow lable according to a given type
   * @param the type of a relationship
   * @return the lable
   */
  protected String getArrowLable(String type) {
    String label = "[label = \"  ";
    // type must contain '@'. The code after the first '@' picks the label.
    type = type.split("@")[1];
    if (type.equalsIgnoreCase("1")) {
      label += "is";
    }
    else if (type.equalsIgnoreCase("2")) {
      label += "is";
    }
    else if (type.equalsIgnoreCase("8")) {
      label += "part";
    }
    else if (type.equalsIgnoreCase("10")) {
      label += "regu";
    }
    else if (type.equalsIgnoreCase("11")) {
      label += "part";
    }
    else if (type.equalsIgnoreCase("12")) {
      label += "regu";
    }
    else if (type.equalsIgnoreCase("13")) {
      label += "neg-regu";
    }
    else if (type.equalsIgnoreCase("14")) {
      label += "part";
    }
    else if (type.equalsIgnoreCase("15")) {
      label += "pos-regu";
    }
    else if (type.equalsIgnoreCase("16")) {
      label += "regu";
    }
    else {
      label += "na";
    }
    // Produces a complete dot attribute list, such as [label = "  part" , fontsize="..."];.
    label += "\" , fontsize=\"" + ZGRViewer.lablefontsize + "\"];";
    return label;
  }
  
   /**
   * Returns the arrow label according to a given type for combined graphs
   * @param the type of a relationship
   * @return the lable
   */
  protected String getDistanceArrowLable(String type){
    // A '*' marks a term count after it. For example "x*3" gives "   3 terms ", and a count of 1
    // gives the singular. A non-number after '*' throws NumberFormatException.
    if(type.contains("*")){
        int terms = Integer.parseInt(type.split("\\*")[1]);
        if(terms == 1)
                return "[label = \"   " + terms + " term \"  ,fontsize=\"" + ZGRViewer.lablefontsize + "\" ];";
        else
            return "[label = \"   " + terms + " terms \"  ,fontsize=\"" + ZGRViewer.lablefontsize + "\" ];";

    }
    return getArrowLable(type);
  }

  /**
   * Returns a hex colour code depending in a a scored colour
   * @param colour double of colour level
   * @param type String of used colour
   * @return String in format "#hex"
   */
  protected String getHexColourByScore(double colour, String type) {
    // colour is expected in 0..1. At 1 the base colour is returned, and lower values fade towards
    // white. For red at 0.5: G = B = (int)(100 + 0.5*155) = 177 = b1, giving "#ffb1b1". Outside
    // 0..1 the components leave 0..255.
    String hexR=null,hexG=null,hexB=null;

    if(type.equalsIgnoreCase("red")){
      // flat red
      int[] colorRGB = new int[] {255, 100, 100};
      hexR = Integer.toString(colorRGB[0],16);
      hexG = Integer.toString((int)(colorRGB[1]+(1.0-colour)*155),16);
      hexB = Integer.toString((int)(colorRGB[2]+(1.0-colour)*155),16);
    }
    else if(type.equalsIgnoreCase("white")){
      // white
      hexR = Integer.toString(255,16);
      hexG = Integer.toString(255,16);
      hexB = Integer.toString(255,16);
    }
    else if(type.equalsIgnoreCase("green")){
	// flat green
	int[] colorRGB = new int[] {100, 255, 100};
	hexR = Integer.toString((int)(colorRGB[0]+(1.0-colour)*155),16);
	hexG = Integer.toString(colorRGB[1],16);
	hexB = Integer.toString((int)(colorRGB[2]+(1.0-colour)*155),16);
    }
    else if(type.equalsIgnoreCase("blue")){
      // blue
      int[] colorRGB = new int[] {50, 70, 150};
      hexR = Integer.toString((int)(colorRGB[0]+(1.0-colour)*205),16);
      hexG = Integer.toString((int)(colorRGB[1]+(1.0-colour)*185),16);
      hexB = Integer.toString((int)(colorRGB[2]+(1.0-colour)*105),16);
    }
    else if(type.equalsIgnoreCase("darkOrange")){
      // dark orange
      int[] colorRGB = new int[] {255, 100, 0};
      hexR = Integer.toString(colorRGB[0],16);
      hexG = Integer.toString((int)(colorRGB[1]+(1.0-colour)*140),16);
      hexB = Integer.toString((int)(colorRGB[2]+(1.0-colour)*220),16);
    }
    else if(type.equalsIgnoreCase("violet")){
      // violet
      int[] colorRGB = new int[] {140, 0, 255};
      hexR = Integer.toString((int)(colorRGB[0]+(1.0-colour)*105),16);
      hexG = Integer.toString((int)(colorRGB[1]+(1.0-colour)*230),16);
      hexB = Integer.toString((int)(colorRGB[2]),16);
    }
    else if(type.equalsIgnoreCase("redToGreen")) {
      // red to green
      int[] colorRGB = new int[] {156, 0, 66};
      hexR = Integer.toString((int)(colorRGB[0]),16);
      // Only green varies here: 1 gives "#9c0042" and 0 gives "#9cff42".
      hexG = Integer.toString((int)(colorRGB[1]+(1.0-colour)*(255)),16);
      hexB = Integer.toString((int)(colorRGB[2]),16);

    }
    else{
      // default: orange
      int[] colorRGB = new int[] {255, 155, 0};
      hexR = Integer.toString(colorRGB[0],16);
      hexG = Integer.toString((int)(colorRGB[1]+(1.0-colour)*100),16);
      hexB = Integer.toString((int)(colorRGB[2]+(1.0-colour)*(255)),16);
    }

    // Pads single-digit components so each takes two hex digits, for example 5 becomes "05".
    if(hexR.length() == 1)
      hexR = "0"+hexR;
    if(hexG.length() == 1)
      hexG = "0"+hexG;
    if(hexB.length() == 1)
      hexB = "0"+hexB;
    // The surrounding double quotes let the result be used directly as a dot attribute value.
    String color = "\"#"+hexR+hexG+hexB+"\"";
    return color;
  }

  /**
   * Breaks a (GO-) line into shorter pieces. Namely on a word basis. 
   * It should lead to an easier way to read the category names.
   *
   * There were no previous line breaks within this
   *
   * @param term - the term segment to be returned as one line
   * @return the line with breaks like '\n' between the words
   */
  protected String lineBreakOld(String term) {
    int lineLength = 23;
    String temp = "";
    String temp2 = "";
    int linebreak = 0;
    StringTokenizer st = new StringTokenizer(term, " ");
    while (st.hasMoreTokens()) {
      temp2 = st.nextToken();
      linebreak += temp2.length();
      // insert linebreak if neccessary
      if (linebreak > lineLength) {
        temp += "\\n" + temp2;
        linebreak = temp2.length();
      }
      else {
        temp += " " + temp2;
      }
    }
    return temp.trim();
  }

  /**
   * Breaks a (GO-) line into shorter pieces. Namely on a word basis.
   * It should lead to an easier way to read the category names.
   *
   * There were no previous line breaks within this
   *
   * @param term - the term segment to be returned as one line
   * @return the line with breaks like '\n' between the words
   */
  protected String lineBreak(String term) {
    // Uses the default width of 23 characters per line.
    return lineBreak(term,23);
  }

  /**
   * Breaks a (GO-) line into shorter pieces. Namely on a word basis.
   * It should lead to an easier way to read the category names.
   *
   * There were no previous line breaks within this
   *
   * @param term - the term segment to be returned as one line
   * @param lineLength - the maximum number of characters per line
   * @return the line with breaks like '\n' between the words
   */
  protected String lineBreak(String term, int lineLength) {
    // Line break variables
    String result = "";
    String word = "";
    int characterCount = 0;
    // Words are split on spaces only.
    StringTokenizer st = new StringTokenizer(term," ");
    int lines=1;
    // Split word wise
    while(st.hasMoreTokens()){
    // Get new word
      word = st.nextToken().trim();
    // Get character count
    	if(characterCount == 0)
    		characterCount+=word.length();
    	else
    		characterCount+=word.length()+1;

    	if(characterCount > lineLength){
    		if(result.equalsIgnoreCase("")){
		    	// A first word that is already too long is cut in half with a hyphen. "\\n" is a
		    	// literal backslash-n, which dot reads as a line break inside a label. For example
		    	// a 30-character word becomes 15 characters, "-\n", then 15 characters.
		    	result+=word.substring(0,word.length()/2)+"-\\n"+word.substring(word.length()/2,word.length())+" ";
		    	characterCount=word.length()/2+1;
		    	lines++;
    		}
    		// We have to reformat the last word
		    else{
			    if(lineLength - characterCount >= word.length()/2){
			    	result+= word.substring(0,word.length()/2)+"-\\n"+word.substring(word.length()/2,word.length());
			    	characterCount=word.length()/2+1;
			    	lines++;
			    }
	    		else{
	    			// A word that fits within lineLength moves whole to a new line. A longer one
	    			// starts a new line and is halved across two lines.
	    			if(word.length() <= lineLength){
	    				result+= "\\n"+ word;
			    		characterCount=word.length();
			    		lines++;
	    			}
	    			else{
	    				result+= "\\n"+word.substring(0,word.length()/2)+"-\\n"+
	    				word.substring(word.length()/2,word.length());
	    				characterCount=word.length()/2+1;
			    		lines+=2;
	    			}
	    		}
	    	}
    	}
		// Set and add new word
		else{
			if(result.equalsIgnoreCase("")){
				result = word;
				characterCount=word.length();
			}
			else{
				result+=" "+word;
			}
		}
     }
    return result.trim();
  }

  /**
   * Start the graph for dot
   */
  protected String startGraph(){
    // Callers must put the body between startGraph and endGraph, which closes this brace.
    return "digraph OntologyGraph{";
  }

  /**
   * End the graph for dot
   */
  protected String endGraph() {
    return "}";
  }

    /**
   * Adds a line to the dot graph
   * followed by a line break
   * @param line the String
   */
  protected void addln(String line) {
    // addln ends the line with "\n", while add appends the text as it is.
    graph.append(line+"\n");
  }

  /**
   * Adds a empty line to the graph
   */
  protected void addln(){
    graph.append('\n');
  }
  
  /**
   * Returns the actual graph as a String
   * @return the graph
   */
  protected String getDotSource(){
    return graph.toString();
  }

   /**
   * Adds a single line to the dot graph
   * @param line the String
   */
  protected void add(String line){
    graph.append(line);
  }
}

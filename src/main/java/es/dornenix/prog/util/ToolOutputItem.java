/*
 * Holds six text attributes of one tool output item and renders them as a single <item> XML
 * element whose body is the content. Values come from the full constructor, setFields or the
 * single setters, and getXMLRepresentation reads them only when it is called, so the order of
 * setter calls before rendering does not matter.
 */
package es.dornenix.prog.util;

public class ToolOutputItem {
    /**
     * Every field starts as an empty string, so an item built with the no-argument constructor
     * renders without null text and leaves out the optional group and visibility attributes.
     */
    private String content = new String();
    private String name = new String();
    private String type = new String();
    private String title = new String();
    private String group = new String();
    private String visibility = new String();

    public ToolOutputItem(){
    }

    public ToolOutputItem(String content, String name, String type, String title, String group, String visibility) {
        setFields(content,name,type,title,group,visibility);
    }

    /**
     * Returns the text representation of the ItemXML
     * <item
     * ...>
     * content
     * </item>
     * @return XML String representation of the item.
     */
    public String getXMLRepresentation(){
        // Name and type are always written. An empty title falls back to name and also overwrites
        // the title field, so getTitle returns the name afterwards. Group and visibility appear
        // only when non-empty. Example: name "run", type "text", empty title, group and
        // visibility, and content "x" give <item name="run" type="text" title="run">x</item>.
        StringBuffer item = new StringBuffer();
        item.append("<item");
        item.append(" name=\"").append(name).append("\"");
        item.append(" type=\"").append(type).append("\"");
        if (title.equalsIgnoreCase("")){
            title = name;
        }
        item.append(" title=\"").append(title).append("\"");
        if (!group.equalsIgnoreCase("")) {
            item.append(" group=\"").append(group).append("\"");
        }
        if (!visibility.equalsIgnoreCase("")){
            item.append(" visibility=\"").append(visibility).append("\"");
        }
        item.append(">");
        item.append(content);
        item.append("</item>");
        return item.toString();
    }

    /**
     * Assigns all six fields exactly as given, with no defaulting; the title fallback happens only
     * at render time.
     */
    public void setFields(String content, String name, String type, String title, String group, String visibility){
        this.content = content;
        this.name = name;
        this.type = type;
        this.title = title;
        this.group = group;
        this.visibility = visibility;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}

/*
 * Provides a base Swing window for property dialogs. Subclasses call the add helpers to place a
 * label, an input component and a help button on one row at absolute pixel positions, and each of
 * these is collected in the shared textFilds vector. addComponents then moves the collected
 * components into propPanel, shown in a scroll pane under an optional toolbar. The window is the
 * listener for its own buttons: "start" and "stop" call the overridable start() and stop(), any
 * other command is looked up as a help button, and mouse events swap the start/stop images.
 * hideStartOrStop only has an effect before createComponents, and propPanel must exist before
 * addComponents or addButton.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.util.MyDocument;
import es.dornenix.prog.util.MyDoubleDocument;
import es.dornenix.prog.util.MyECDocument;
import es.dornenix.prog.util.MyGODocument;
import es.dornenix.prog.util.MyIntDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Subclasses supply behaviour by overriding start() and stop(). They fill labeltextes and
 * commandotextes so that help buttons can find their texts.
 */
public class  Dialogs extends JFrame implements MouseListener,ActionListener,WindowListener{
    
    /**
     * Image URLs are resolved relative to the MainGui class in the constructor. Any image that is
     * not found stays null, and the button code then shows "NA" text or no icon.
     */
    private URL question=null;
    private URL open=null;
    private URL start=null;
    private URL stop=null;
    private URL start_pp=null;
    private URL stop_pp=null;
    private URL start_p=null;
    private URL stop_p=null;
    private URL icon=null;
    
    /*********************************************************/

    protected MainGui aMainGui;
    /**
     * panel is the BorderLayout root of the content pane. propPanel uses a null layout, so every
     * child needs its own setSize and setLocation. toolbarPanel holds the start/stop buttons and
     * infoJLabel.
     */
    protected JPanel panel,propPanel,toolbarPanel;
    protected JLabel infoJLabel;

    /*********************************************************/
    
    protected Vector textFilds;
    /**
     * Pixel metrics for the row layout. An input starts at x = 20+200+10 = 230, and its help
     * button starts at x = 230+300+10 = 540.
     */
    protected int leftsideTextBoxes=20,sizeTextBoxes=300,sizeLabels=200,space=10,hight=22,buttonsize=16,upsideTextBoxes=20;
    /**
     * Parallel lists: a help button's action command is matched against entry i of labeltextes,
     * and entry i of commandotextes gives the help key prefix.
     */
    protected Vector<String> labeltextes,commandotextes;
    /**
     * True means the matching toolbar button is left out by createComponents.
     */
    private boolean startButton=false,stopButton=false;
    protected int buttonSizeX=120,buttonSizeY=25;
    private URL question_p;    
    
    
    /*********************************************************/
    
    public Font defaultFont=new Font("Dialog",Font.PLAIN, 12);
    public Font defaultFontSmaller=new Font("Dialog",Font.PLAIN, 11);    
    public Font defaultFontBigger=new Font("Dialog",Font.PLAIN, 14);   
    
    /*********************************************************/
    
    public Dialogs(MainGui aMainGui){
        // Must be set before the resource lookups below, which call aMainGui.getClass().
        this.aMainGui=aMainGui;
        
        icon=aMainGui.getClass().getResource("img/dornenix_transp.gif");
        question=aMainGui.getClass().getResource("img/question.gif");
        question_p=aMainGui.getClass().getResource("img/question_p.gif");
        open=aMainGui.getClass().getResource("img/open.gif");
        start=aMainGui.getClass().getResource("img/start.gif");
        stop=aMainGui.getClass().getResource("img/stop.gif");
        start_pp=aMainGui.getClass().getResource("img/start_pp.gif");
        stop_pp=aMainGui.getClass().getResource("img/stop_pp.gif");
        start_p=aMainGui.getClass().getResource("img/start_p.gif");
        stop_p=aMainGui.getClass().getResource("img/stop_p.gif");
        
        // Runs after the URLs are set because setAppIcon reads icon.
        init();
        
    }
    
    
    private void init(){
        
        setAppIcon();
        // The window stays hidden until activate() is called.
        setVisible(false);

        // The title-bar close box does not hide the window by itself; windowClosing calls stop()
        // instead.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        this.addWindowListener(this);
        
        panel=new JPanel(new java.awt.BorderLayout());
        getContentPane().add(panel);
        this.setResizable(false);
        
        labeltextes=new Vector<String>();
        commandotextes=new Vector<String>();
        textFilds=new Vector();
        // Placeholder so that activate() can call setText even if neither create method runs. Both
        // create methods replace it.
        infoJLabel=new JLabel("");
        
        this.setFont(defaultFont);
        
    }
    
    
    /*********************************************************/
    protected void createComponents(){
        
        propPanel=new JPanel();
        propPanel.setLayout(null);
        
        // Replaces the label made in init, so a reference taken to the earlier label no longer
        // points at the toolbar label.
        infoJLabel=new JLabel("");
        
        toolbarPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        // makebutton uses "start" as the action command, so a click reaches start() through
        // actionPerformed, and the mouse handlers swap its images.
        if(!startButton)
            toolbarPanel.add(makebutton("start",start, "confirm/start"));
        if(!stopButton)
            toolbarPanel.add(makebutton("stop",stop, "close window/stop"));
        toolbarPanel.add(infoJLabel);
        toolbarPanel.setBackground(Color.WHITE);
        toolbarPanel.setFont(defaultFont);
        
    }
    
    protected void createComponentsSimple(){
        
        // Builds no toolbar, so unless toolbarPanel was already set, addComponents adds only the
        // scroll pane.
        propPanel=new JPanel();
        propPanel.setLayout(null);
        propPanel.setFont(defaultFont);
        
        infoJLabel=new JLabel("");
        infoJLabel.setFont(defaultFont);
        
    }
    
    
    /*********************************************************/
    
    protected void addComponents(){
        
        // String constraints select BorderLayout regions; a null toolbar leaves North empty.
        if(toolbarPanel!=null)panel.add("North", toolbarPanel);
        
        panel.add("Center", new JScrollPane(propPanel));
        
        Enumeration elements = textFilds.elements();
        while(elements.hasMoreElements()){
            Component c = (Component)elements.nextElement();
            c.setFont(defaultFont);
            // Combo boxes get the smaller font, which overrides the default set on the line
            // before.
            if(c instanceof JComboBox)
                c.setFont(defaultFontSmaller);
            propPanel.add(c);
        }
        
    }
    
    
    /*********************************************************/
    
    protected boolean getCheckBoxValue(int index){
        // Looks up the label text at the given index and returns the selection of the component
        // with that name, matched ignoring case. If no component matches, getComponent returns
        // null and isSelected throws NullPointerException.
        return ((JCheckBox)(getComponent(labeltextes.get(index)))).isSelected();
    }
    
    /*********************************************************/
    
    protected String replaceComma(String s){
        // Replaces every comma, so "1,5" becomes "1.5" for Double.parseDouble, and "1,000,5"
        // becomes "1.000.5".
        return s.replace(',', '.');
    }
    
    /**
     * Selects the first entry of the box that is numerically equal to the number, so 0.001 finds
     * "1.0E-3". Entries that are no number are passed over.
     * @return false, with the selection left as it was, when no entry is equal
     */
    protected boolean selectEqualNumber(JComboBox box, double number){
        for (int i = 0; i < box.getItemCount(); i++) {
            try {
                // Compares the parsed doubles exactly, so NaN never matches because NaN == NaN is
                // false.
                if (Double.parseDouble(box.getItemAt(i).toString()) == number) {
                    box.setSelectedIndex(i);
                    return true;
                }
            } catch (NumberFormatException e) {
                // not a number, so it cannot be equal
            }
        }
        return false;
    }
    
    /*********************************************************/

    protected void stop(){
        
    }    
    
    /*********************************************************/
    
    protected void start(){
        
    }
    
    /*********************************************************/
    
    public void activate(){
        
        // Clears any message left from an earlier use before the window is shown.
        infoJLabel.setText("");
        setVisible(true);
        // Also raises a window that is already visible.
        this.toFront();
        
    }
    
    /*********************************************************/
    
    public void updateDecoration(){
        
        // pack() would shrink the window to its preferred size after the look-and-feel update; the
        // saved size is restored afterwards.
        Dimension d = this.getSize();
        SwingUtilities.updateComponentTreeUI(this);
        this.pack();
        this.setSize(d);
        
    }
    
    /*********************************************************/
    
    protected class MyJRadioButton extends JRadioButton{
        
        public MyJRadioButton(String title, boolean selected){
            
            super(title,selected);
            // As an inner class it reads the outer window's defaultFont.
            setFont(defaultFont);
        }
        
    }
    
    /*********************************************************/
    
    protected JTextField addTextField(String text,int length,int x,int y){
        
        // The label goes at (x, y), but the field is always placed at column 230, whatever x is.
        // The field's name is the label text, so getComponent can find it by that text.
        addLable(text,x,y);
        JTextField t=new JTextField();
        t.setName(text);
        t.setSize(sizeTextBoxes,20);
        t.setFont(defaultFont);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        textFilds.add(t);
        addHelpButton(text,y);
        return t;
    }
    
    /**
     * JPasswordField extends JTextField, so getComponent returns it for its name. Callers must
     * cast the result to read getPassword().
     */
    protected JTextField addPassField(String text,int length,int x,int y,boolean help){
        
        addLable(text,x,y);        
        JPasswordField t=new JPasswordField();
        t.setName(text);
        t.setSize(sizeTextBoxes,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        textFilds.add(t);
        if(help)
            addHelpButton(text,y);
        return t;
    }
    
    /*********************************************************/
    
    protected JTextField addTextField(String text,int length,int x,int y,boolean help){
        
        addLable(text,x,y);
        JTextField t=new JTextField();
        t.setName(text);
        t.setSize(sizeTextBoxes,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        textFilds.add(t);
        if(help)
            addHelpButton(text,y);
        return t;
    }
    
    /*********************************************************/
    
    protected void addRestictedTextFilds(String text,int length,int x,int y){
        
        addLable(text,x,y);
        // The field takes MyDocument as its model, so any input restriction comes from that
        // document class.
        JTextField t=new JTextField(new MyDocument(),"",0);
        t.setName(text);
        t.setSize(sizeTextBoxes,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        
        textFilds.add(t);
        addHelpButton(text,y);
    }
    
    protected JTextField addChooseFileField(String text,int length,int x,int y){
        
        addLable(text,x,y);
        JTextField t=new JTextField("",0);
        t.setName(text);
        // Narrowed to 300-16-10 = 274 pixels, ending at 504, so the open button fits at x = 515
        // before the help button at 540.
        t.setSize(sizeTextBoxes-buttonsize-space,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        // The path cannot be typed. The open button's command is the label text plus ".open",
        // which sets it apart from the help button, whose command is the bare label text.
        t.setEditable(false);
        textFilds.add(t);
        textFilds.add(openButton(text+".open",y));
        addHelpButton(text,y);
        return t;
    }
    
    /*********************************************************/
    
    protected void addDoubleTextFilds(String text,int length,int x,int y){
        
        addLable(text,x,y);
        JTextField t=new JTextField(new MyDoubleDocument(),"",0);
        t.setName(text);
        t.setSize(sizeTextBoxes,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        textFilds.add(t);
        addHelpButton(text,y);
    }
    
    /*********************************************************/
    
    protected void addIntTextFilds(String text,int length,int x,int y){
        
        addLable(text,x,y);
        JTextField t=new JTextField(new MyIntDocument(),"",0);
        t.setName(text);
        t.setSize(sizeTextBoxes,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        textFilds.add(t);
        addHelpButton(text,y);
    }
    
    /*********************************************************/
    
    protected JTextArea addTextArea(int sizex,int sizey,String text,int length,int x,int y){
        
        addLable(text,x,y);
        // The JTextArea constructor takes rows then columns, but with a null layout only setSize
        // fixes the drawn height of sizey pixels.
        JTextArea t=new JTextArea("",sizey,sizex);
        t.setName(text);
        t.setLineWrap(true);
        t.setWrapStyleWord(true);
        t.setBorder(BorderFactory.createEtchedBorder());
        t.setSize(sizeTextBoxes,sizey);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        
        textFilds.add(t);
        addHelpButton(text,y);
        return t;
    }
    
    protected JTextArea addTextArea(int size,String text,int length,int x,int y){
        
        addLable(text,x,y);
        // The 300 rows only affect the preferred size; setSize fixes the shown height at 120
        // pixels.
        JTextArea t=new JTextArea("",300,size);
        t.setName(text);
        t.setLineWrap(true);
        t.setBorder(BorderFactory.createEtchedBorder());
        t.setSize(sizeTextBoxes,120);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        new JScrollPane(t);
        textFilds.add(t);
        addHelpButton(text,y);
        return t;
    }
    
    protected JTextArea addTextAreaWithScroll(int size_y,int size,String text,int length,int x,int y){
        
        addLable(text,x,y);
        JTextArea t=new JTextArea("",5,size);
        t.setName(text);
        t.setLineWrap(true);
        // The scroll pane, not the area, is stored in textFilds. getComponent therefore cannot
        // find this area by name, hideComponents does not touch it, and callers must keep the
        // returned reference.
        JScrollPane sp=new JScrollPane(t);
        sp.setSize(sizeTextBoxes,size_y);
        sp.setAutoscrolls(true);
        sp.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        
        textFilds.add(sp);
        addHelpButton(text,y);
        return t;
    }
    
    /*********************************************************/
    
    protected void addGOTextArea(String text,int length,int x,int y){
        
        addLable(text,x,y);
        // The area takes MyGODocument as its model, so its input rules come from that class.
        JTextArea t=new JTextArea(new MyGODocument(),"",300,60);
        t.setName(text);
        t.setLineWrap(true);
        t.setBorder(BorderFactory.createEtchedBorder());
        t.setSize(sizeTextBoxes,120);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        
        textFilds.add(t);
        addHelpButton(text,y);
    }
    
    /*********************************************************/
    
    protected void addECTextArea(String text,int length,int x,int y){
        
        addLable(text,x,y);
        // Same as addGOTextArea but with MyECDocument and a height of 60 pixels.
        JTextArea t=new JTextArea(new MyECDocument(),"",300,60);
        t.setName(text);
        t.setLineWrap(true);
        t.setBorder(BorderFactory.createEtchedBorder());
        t.setSize(sizeTextBoxes,60);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        
        textFilds.add(t);
        addHelpButton(text,y);
    }
    
    /*********************************************************/
    
    protected JComboBox addComboBox(String text,int length,int x,int y){
        
        addLable(text,x,y);
        // Starts with an empty item list; callers add items to the returned box.
        JComboBox t=new JComboBox(new Vector());
        t.setName(text);
        t.setSize(sizeTextBoxes,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        textFilds.add(t);
        addHelpButton(text,y);
        return t;
    }
    
    /*********************************************************/
    
    protected JCheckBox addCheckBox(String text,int length,int x,int y){
        
        addLable(text,x,y);
        JCheckBox t=new JCheckBox();
        t.setName(text);
        // Check boxes start selected.
        t.setSelected(true);
        t.setSize(sizeTextBoxes,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        textFilds.add(t);
        addHelpButton(text,y);
        return t;
    }
    
    protected JLabel addLable(String text,int x,int y){
        
        JLabel l=new JLabel();
        l.setText(text);
        // The name equals the text, so hideComponents(text, ...) hides this label together with
        // the field and help button of the same name.
        l.setName(text);
        l.setFont(defaultFont);
        l.setSize(sizeLabels,20);
        l.setLocation(x,y);
        textFilds.add(l);
        return l;
        
    }
    
    /*********************************************************/
    
    private JButton addHelpButton(String text,int y){
        
        // The help button's name and action command are both the label text; actionPerformed looks
        // that text up in labeltextes.
        JButton b= makebutton(text, question,"help: "+text);
        b.setLocation(leftsideTextBoxes+sizeLabels+space+sizeTextBoxes+space,y);
        
        textFilds.add(b);
        return b;
    }
    
    /*********************************************************/
    
    protected void addCheckBox(String text,int length,int x,int y,String desc,boolean help){
        
        addLable(text,x,y);
        JCheckBox t=new JCheckBox();
        t.setName(text);
        // The description appears as the check box's own text, to the right of the box.
        t.setText(desc);
        t.setSelected(true);
        t.setSize(sizeTextBoxes,20);
        t.setLocation(leftsideTextBoxes+sizeLabels+space,y);
        textFilds.add(t);
        if(help)
            addHelpButton(text,y);
    }
    
    /*********************************************************/
    
    private JButton openButton(String text,int y){
        
        // Name and command are the text passed in, which addChooseFileField makes the label plus
        // ".open", so hideComponents with the bare label does not hide it.
        JButton b= makebutton(text, open,text);
        b.setLocation(leftsideTextBoxes+sizeLabels+space+(sizeTextBoxes-buttonsize)+1,y);
        b.setFont(defaultFont);
        return b;
    }
    
    /*********************************************************/
    
    protected void addLable(String text,int length,int x,int y){
        
        // This overload sets no name, so the null check in hideComponents skips it and
        // getComponent never returns it. It also keeps the look-and-feel font.
        JLabel l=new JLabel();
        l.setText(text);
        l.setSize(sizeLabels,20);
        l.setLocation(x,y);
        textFilds.add(l);
        
    }
    
    /*********************************************************/
    
    protected void addText(String text,int length,int x,int y){
        
        // StringTokenizer skips empty tokens, so blank lines leave no gap. For example, "a\n\nb"
        // at y=100 places labels only at 100 and 120.
        StringTokenizer st=new StringTokenizer(text,"\n");
        while(st.hasMoreElements()){
            
            JLabel l=new JLabel();
            l.setText(st.nextToken());
            l.setSize(length,20);
            l.setLocation(x,y);
            l.setFont(defaultFont);
            textFilds.add(l);
            
            // y is a local copy, so the caller's position is unchanged.
            y=y+20;
        }
        
    }
    
    /*********************************************************/
    
    protected JButton addButton(String name,String command, String tooltip,int posx,int posy){
        
        // Added straight to propPanel, not to textFilds, so getComponent and hideComponents do not
        // see it. propPanel must already exist.
        JButton b=new JButton(name);
        b.setLocation(posx,posy);
        b.addMouseListener(this);
        b.setPreferredSize(new Dimension(buttonSizeX,buttonSizeY));
        b.setSize(new Dimension(buttonSizeX,buttonSizeY));
        b.setActionCommand(command);
        b.setToolTipText(tooltip);
        b.addActionListener(this);
        b.setFont(defaultFont);
        
        propPanel.add(b);
        return b;
        
    }
    
    /*********************************************************/
    
    protected Component getComponent(String name){
        
        // Returns the first text field, text area, combo box or check box whose name equals the
        // given name ignoring case, in the order the components were added. Labels and buttons are
        // never returned, and the result is null when nothing matches.
        Enumeration elements = textFilds.elements();
        while(elements.hasMoreElements()){
            Component c = (Component)elements.nextElement();
            if(c instanceof JTextField&&((JTextField)c).getName().equalsIgnoreCase(name))
                return c;
            if(c instanceof JTextArea&&((JTextArea)c).getName().equalsIgnoreCase(name))
                return c;
            if(c instanceof JComboBox&&((JComboBox)c).getName().equalsIgnoreCase(name))
                return c;
            if(c instanceof JCheckBox&&((JCheckBox)c).getName().equalsIgnoreCase(name))
                return c;
        }
        
        return null;
    }
    
    /*********************************************************/
    
    protected void hideComponents(String text,boolean visible){
        
        // Matches labels, text fields, buttons and combo boxes by name. JCheckBox is not a JButton
        // subclass and JTextArea is not checked, so check boxes and text areas keep their
        // visibility.
        Enumeration elements = textFilds.elements();
        while(elements.hasMoreElements()){
            Component c = (Component)elements.nextElement();
            if(c instanceof JLabel){
                JLabel l=(JLabel)c;
                if(l.getName()!=null&&l.getName().equalsIgnoreCase(text))
                    l.setVisible(visible);
            }else if(c instanceof JTextField){
                JTextField l=(JTextField)c;
                if(l.getName()!=null&&l.getName().equalsIgnoreCase(text))
                    l.setVisible(visible);
            }else if(c instanceof JButton){
                JButton l=(JButton)c;
                if(l.getName()!=null&&l.getName().equalsIgnoreCase(text))
                    l.setVisible(visible);
            }else if(c instanceof JComboBox){
                JComboBox l=(JComboBox)c;
                if(l.getName()!=null&&l.getName().equalsIgnoreCase(text))
                    l.setVisible(visible);
            }
        }
        
        
        
    }
    
    /*********************************************************/
    protected JButton makebutton(String actionCommand,
            URL imageIcon,
            String tooltip) {
        
        
        //Look for the image.
        JButton button=null;
        // A missing image gives a text button reading "NA", still sized 16x16.
        if (imageIcon != null) {
            
            button = new JButton(new ImageIcon(imageIcon));
            
        }else{
            
            button = new JButton("NA");
        }
        // With no border and no filled area, only the icon is drawn.
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        // Every button made here gets the mouse listener, but only the "start" and "stop" commands
        // have their images swapped.
        button.addMouseListener(this);
        button.setPreferredSize(new Dimension(16,16));
        button.setSize(new Dimension(16,16));
        button.setActionCommand(actionCommand);
        button.setName(actionCommand);
        button.setToolTipText(tooltip);
        button.addActionListener(this);
        button.setFont(defaultFont);
        return button;
    }
    
    public void hideStartOrStop(boolean start,boolean stop){
        
        // Read only by createComponents, so this must be called before it.
        startButton=start;
        stopButton=stop;
    }
    
    
    /*********************************************************/
    /** Set the application icon */
    private void setAppIcon(){
        
        Image image = null;
        Toolkit tk = getToolkit();
        if (icon != null){
            image = tk.getImage(icon);
            // With -1 sizes, prepareImage loads the image at its natural size and returns true
            // once it is ready. The loop polls every 100 ms and blocks the calling thread until
            // then, so the icon is set only when fully loaded.
            while(!tk.prepareImage(image,-1,-1,this)){
                try{Thread.sleep(100);}
                catch(Exception e){}
            }
            
            setIconImage(image);
            
        }
        
        
    }
    
    /*********************************************************/
    /******************* Action listener **********************
     * Event-handling methods.   */
    public void actionPerformed(ActionEvent ae) {
        // Commands are compared ignoring case, so a help label named "Start" would be treated as
        // the start button.
        if(ae.getActionCommand().equalsIgnoreCase("start")){ //start
            start();
            
        }else if(ae.getActionCommand().equalsIgnoreCase("stop")){//stop
            stop();
        }else{
            // Any other command is taken as a help button. Its label text is searched in
            // labeltextes, and if no entry matches, Vector.get throws
            // ArrayIndexOutOfBoundsException once index passes the end.
            int index=0;
            while(!ae.getActionCommand().equalsIgnoreCase(labeltextes.get(index)))index++;
            
            String command=commandotextes.get(index)+".help";
            // The whole key is lower-cased, so a prefix of "Threshold" gives the key
            // "threshold.help".
            command=command.toLowerCase();
            String text=aMainGui.getTextes().get(command);
            javax.swing.JOptionPane.showMessageDialog(this,text,"Help: "+labeltextes.get(index),JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /*********************************************************/
    /**************** MouseListener ********************** */
    public void mouseEntered(MouseEvent e) {
        // Hovering shows the _p image. A missing image removes the icon instead of keeping the old
        // one.
        if(e.getComponent() instanceof JButton){
            
            if(((JButton)e.getComponent()).getActionCommand().equalsIgnoreCase("start")){
                if(start_p!=null)
                    ((JButton)e.getComponent()).setIcon(new ImageIcon(start_p));
		else
		    ((JButton)e.getComponent()).setIcon(null);
                
            }else if(((JButton)e.getComponent()).getActionCommand().equalsIgnoreCase("stop")){
                if(stop_p!=null)
                    ((JButton)e.getComponent()).setIcon(new ImageIcon(stop_p));
		else
		    ((JButton)e.getComponent()).setIcon(null);
                
            }
        }
    }
    
    /**
     * Leaving the button restores the normal image.
     */
    public void mouseExited(MouseEvent e) {
        if(e.getComponent() instanceof JButton){
            
            if(((JButton)e.getComponent()).getActionCommand().equalsIgnoreCase("start")){
                if(start!=null)
                    ((JButton)e.getComponent()).setIcon(new ImageIcon(start));
		else
		    ((JButton)e.getComponent()).setIcon(null);
                
            }else if(((JButton)e.getComponent()).getActionCommand().equalsIgnoreCase("stop")){
                if(stop!=null)
                    ((JButton)e.getComponent()).setIcon(new ImageIcon(stop));
		else
		    ((JButton)e.getComponent()).setIcon(null);
                
            }
        }
    }
    
    public void mouseClicked(MouseEvent e) {}
    
    /**
     * Pressing shows the _pp image.
     */
    public void mousePressed(MouseEvent e) {
        if(e.getComponent() instanceof JButton){
            
            if(((JButton)e.getComponent()).getActionCommand().equalsIgnoreCase("start")){
                if(start_pp!=null)
                    ((JButton)e.getComponent()).setIcon(new ImageIcon(start_pp));
		else
		    ((JButton)e.getComponent()).setIcon(null);
                
            }else if(((JButton)e.getComponent()).getActionCommand().equalsIgnoreCase("stop")){
                if(stop_pp!=null)
                    ((JButton)e.getComponent()).setIcon(new ImageIcon(stop_pp));
		else
		    ((JButton)e.getComponent()).setIcon(null);
            }
        }
    }
    
    /**
     * Release restores the normal image, not the hover one, even while the pointer is still over
     * the button.
     */
    public void mouseReleased(MouseEvent e) {
        if(e.getComponent() instanceof JButton){
            
            if(((JButton)e.getComponent()).getActionCommand().equalsIgnoreCase("start")){
                if(start!=null)
                    ((JButton)e.getComponent()).setIcon(new ImageIcon(start));
		else
		    ((JButton)e.getComponent()).setIcon(null);
                
            }else if(((JButton)e.getComponent()).getActionCommand().equalsIgnoreCase("stop")){
                if(stop!=null)
                    ((JButton)e.getComponent()).setIcon(new ImageIcon(stop));
		else
		    ((JButton)e.getComponent()).setIcon(null);
            }
        }
    }
    
    /*********************************************************/
    /***************** Window Listener *************************/
    public void windowActivated(WindowEvent arg0) {
    }
    
    public void windowClosed(WindowEvent arg0) {
    }
    
    public void windowClosing(WindowEvent arg0) {
        // This is the only effect of the close box, because init set DO_NOTHING_ON_CLOSE.
        stop();
    }
    
    public void windowDeactivated(WindowEvent arg0) {
    }
    
    public void windowDeiconified(WindowEvent arg0) {
    }
    
    public void windowIconified(WindowEvent arg0) {
    }
    
    public void windowOpened(WindowEvent arg0) {
    }
    
    /*********************************************************/
    /***************** Size methods *************************/
    
    public void setSizeXY(int x,int y){
        // Centres the window on the screen. With a 1280x1024 screen and a 400x300 window, the left
        // edge is (1280-400)/2 = 440 and the top edge is (1024-300)/2 = 362.
        setBounds((aMainGui.getScreenWidth()-x)/2, (aMainGui.getScreenHeight()-y)/2,x,y);
        setSize(new Dimension(x, y));
        // Equal minimum and maximum sizes, together with setResizable(false) in init, fix the
        // window at this size.
        setMaximumSize(new Dimension(x, y));
        setMinimumSize(new Dimension(x, y));
    }
    
    
    
}

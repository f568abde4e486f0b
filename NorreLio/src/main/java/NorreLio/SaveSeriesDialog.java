/*
 * Shows a dialog for saving a series: the user picks a start and end image from the thumbnail
 * browser's list, sees both thumbnails, and edits a base file name whose numbered suffix is
 * previewed beside it. The constructor takes the frame's thumbnailBrowser before jbInit runs,
 * because jbInit reads the first and last images from that list. Callers then fill it through
 * setDirectory, setFileName, setFileExtension and setNumImages, and after it closes read
 * getFileName and the two positions. Save hides the dialog and keeps the typed name, while Cancel
 * or closing the window sets it to null and disposes, so a null name means the user cancelled.
 */
package NorreLio;

import Utility.graphics.ImagePanel;
import Utility.graphics.PanelWithInsets;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

public class SaveSeriesDialog extends Dialog 
                                     implements ActionListener,ItemListener {
                                     
  Panel pMain = new PanelWithInsets(5,5,5,5);
  Panel pEast = new PanelWithInsets(10,5,10,10);
  Panel pWest = new PanelWithInsets(10,5,10,10);
  Panel pSouth = new PanelWithInsets(10,0,0,20);
  FlowLayout pSouthLayout = new FlowLayout(FlowLayout.CENTER,10,10);
  GridLayout pWestLayout = new GridLayout(3,1,0,5);
  GridLayout pEastLayout = new GridLayout(3,1,0,5);
  
  Button bSave = new Button("Save Series");
  Button bCancel = new Button("Cancel");

  Font fBold = new Font("SansSerif",Font.BOLD,12);
  Font fPlain = new Font("SansSerif",Font.PLAIN,12);
  
  private Label lDirectory = new Label("Output Directory:", Label.RIGHT);
  private Label lFileType = new Label("Images:", Label.RIGHT);
  private Label lFileNames = new Label("First File Name:", Label.RIGHT);

  private Label lTheDirectory = new Label("Some Directory");

  private Choice cStartImage = new Choice();
  private Choice cEndImage = new Choice();

  private Label lTo = new Label("   to ");

  private TextField tfFileNames = new TextField(18);
  private Label lExtension = new Label("_01.tif");

  private Panel pFileNames = new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
  private Panel pImages = new Panel(new FlowLayout(FlowLayout.LEFT,0,0));

  private ThumbnailBrowser thumbnailBrowser = null;

  private ImagePanel ipFirstImage = null;
  private ImagePanel ipLastImage = null;

  private String fileName;
  private String fileExtension;
  private String fileType;

  protected SaveSeriesDialog(JDVFrame frame,String title,boolean modal) {
    super(frame,title,modal);
    thumbnailBrowser = frame.thumbnailBrowser;
    // Enabling window events lets processWindowEvent receive the close request without a
    // registered listener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // If jbInit throws, for example on an empty image list, pMain is never added and pack is
    // skipped; the exception is only printed.
    try {
      jbInit();
      this.add(pMain);
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Requires at least one image in thumbnailBrowser.images, since elementAt(0) throws on an empty
   * Vector; with one image both previews show the same picture.
   */
  void jbInit() throws Exception {
    Image firstImage = (Image)thumbnailBrowser.images.elementAt(0);
    ipFirstImage = new ImagePanel(firstImage,96,96);

    Image lastImage = (Image)thumbnailBrowser.images.elementAt(thumbnailBrowser.images.size()-1);
    ipLastImage = new ImagePanel(lastImage,96,96);

    this.setResizable(false);
    // A null layout means every component below is placed only by its setBounds call, so moving
    // one needs new coordinates.
    pMain.setLayout(null);

    pMain.setFont(fPlain);

    // top section
    pMain.add(lDirectory);
    lDirectory.setBounds(0,12,119,22);

    pMain.add(lTheDirectory);
    lTheDirectory.setBounds(140,12,207,22);
    
    pMain.add(lFileType);
    lFileType.setBounds(0,35,119,22);

    pMain.add(cStartImage);
    cStartImage.setBounds(171,35,45,22);

    pMain.add(lTo);
    lTo.setBounds(230,35,45,22);

    pMain.add(cEndImage);
    cEndImage.setBounds(282,35,45,22);

    pMain.add(ipFirstImage);
    ipFirstImage.setBounds(140,68,96,96);

    pMain.add(ipLastImage);
    ipLastImage.setBounds(252,68,96,96);

    //bottom section
    pMain.add(lFileNames);
    lFileNames.setBounds(0,174,119,22);

    pMain.add(tfFileNames);
    tfFileNames.setBounds(140,174,152,22);
    
    pMain.add(lExtension);
    lExtension.setBounds(295,174,55,22);

    pMain.add(bSave);
    bSave.setBounds(112,230,81,22);

    pMain.add(bCancel);
    bCancel.setBounds(202,230,54,22);

    lDirectory.setFont(fBold);
    lFileType.setFont(fBold);
    lFileNames.setFont(fBold);

    bSave.addActionListener(this);
    bCancel.addActionListener(this);
    cStartImage.addItemListener(this);
    cEndImage.addItemListener(this);
  }

  protected void processWindowEvent(WindowEvent e) {
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(e);
  }

  public void setDirectory(String d) {
    lTheDirectory.setText(d);
  }

  public void setFileName(String fn) {
    tfFileNames.setText(fn);
  }

  /**
   * The extension is kept for itemStateChanged, which rebuilds the suffix; for ".tif" the preview
   * reads "_01.tif".
   */
  public void setFileExtension(String extension) {
    fileExtension = extension;
    lExtension.setText("_01" + extension);
  }

  /**
   * Items are appended, so calling this twice duplicates entries; num should equal the browser's
   * image count because the item handlers index its list by the selected position.
   */
  public void setNumImages(int num) {
    for(int i = 1 ; i <= num ; i++) {
      cStartImage.add(String.valueOf(i));
      cEndImage.add(String.valueOf(i));
    }
    cStartImage.select("1");
    cEndImage.select(String.valueOf(num));

    cStartImage.invalidate();
    cEndImage.invalidate();
    pImages.validate();
  }

  public String getFileName() {
    return fileName;
  }
  /**
   * Zero-based: the item labelled "1" gives 0, and an empty Choice gives -1.
   */
  public int getStartPosition() {
    return cStartImage.getSelectedIndex();
  }
  public int getEndPosition() {
    return cEndImage.getSelectedIndex();
  }

  public void paint(Graphics g) {
    g.setColor(Color.red);
    g.fillRect(25,25,200,200);
  }

  void cancel() {
    fileName = null;
    fileType = null;
    dispose();
  }

  /**
   * Save only hides the dialog rather than disposing it, so the caller can still read the name and
   * positions afterwards.
   */
  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if(o == bSave) {
      fileName = tfFileNames.getText();
      fileType = "jpg";
      setVisible(false);
    }
    else if (o == bCancel) {
      cancel();
    }
  }

  /**
   * Only the start choice changes the suffix, since the first file is numbered after the start
   * image; the end choice only updates its preview, and nothing stops start from passing end.
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    if(source == cStartImage) {
      int index = cStartImage.getSelectedIndex() + 1;
      // Pads to two digits: picking the seventh item gives "_07.tif", the twelfth "_12.tif".
      if(index < 10) {
        lExtension.setText("_0" + index + fileExtension);
      }
      else {
        lExtension.setText("_" + index + fileExtension);
      }

      Image i = (Image)thumbnailBrowser.images.elementAt(index - 1);
      ipFirstImage.setImage(i);
      ipFirstImage.repaint();
    }
    else {
      int index = cEndImage.getSelectedIndex() + 1;

      Image i = (Image)thumbnailBrowser.images.elementAt(index - 1);
      ipLastImage.setImage(i);
      ipLastImage.repaint();
    }
  }
}

/*
 * The main viewer window: it builds the menu bar, puts the image panel jdvp in the centre and a
 * status bar in the south, and shows an optional directory and thumbnail browser in the west. Menu
 * clicks arrive in actionPerformed and itemStateChanged, which either call jdvp operations or run
 * the save and export routines. Opening a file sets a wait cursor and turns the panel's return
 * code into an ERROR_CODES message; finishedLoadingImage enables the Image, Zoom and Save As
 * menus, and setFrameToDefaultState disables them again. Single images are saved as TIFF or JPEG
 * inside this program, while full-fidelity saves and series exports write the panel's ActionScript
 * to a file and launch an external command built from a config template. The shared config
 * supplies directories, thumbnail size and command lines, and it also maps each preset menu item
 * to its WindowLevelPreset.
 */
package NorreLio;

import BrowserLauncher.BrowserLauncher_2;

import Utility.ConfigFile;
import Utility.StringManipulation;
import Utility.graphics.GIFImageLoader;
import Utility.graphics.PanelWithInsets;
import Utility.graphics.WindowManager;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.io.JpegEncoder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The frame is its own listener: plain menu items report to actionPerformed, and the three
 * CheckboxMenuItems report to itemStateChanged.
 */
public class JDVFrame extends Frame implements ActionListener, ItemListener
{
   private Image icon;

   /**
    * These codes are compared with the int that jdvp.openDicomFile returns; any code other than
    * LOAD_SUCCESS is used as an index into ERROR_CODES, so code 2 shows "Unable to parse DICOM
    * File".
    */
   public static int LOAD_SUCCESS = 0;
   public static int LOAD_ERROR_FNF = 1;
   public static int LOAD_ERROR_CORRUPT = 2;
   /**
    * Entry 0 is empty because LOAD_SUCCESS never shows a message.
    */
   public static String [] ERROR_CODES = {"",
                                             "Unable to Locate DICOM File",
                                             "Unable to parse DICOM File"};
   /**
    * Created in the constructor before init(), which adds it to the centre of the layout and so
    * needs it to be non-null.
    */
   protected JDVPanel jdvp = null;

   /**
    * Besides the settings it reads, this object also maps each window/level preset MenuItem to its
    * WindowLevelPreset, which presets() puts in and actionPerformed reads back.
    */
   protected ConfigFile config;

   /**
    * Holds the directory browser and the thumbnail scroller; browseClick adds it to the frame or
    * removes it, so its contents are built only once.
    */
   private Panel pWest = new PanelWithInsets(5, 5, 5, 5);
   /**
    * Stays null until createDirectoryBrowser, and browseClick uses that null as its "not built
    * yet" test. Because init() turns Browse on and calls browseClick, it exists by the end of
    * construction, so later calls such as reset() and getNumImages() find it.
    */
   protected ThumbnailBrowser thumbnailBrowser;
   private DirectoryBrowser directoryBrowser;
   private ScrollPane scroller = new ScrollPane();

   private ErrorWindow errorWindow;
   private MessageWindow messageWindow;
   protected Label statusBar = new Label("     ");

   private Font font= new Font("Monospaced", Font.PLAIN, 12);

   private FileDialog saveFileDialog;
   private FileDialog openFileDialog;
   /**
    * Built on the first JPEG quality request and seeded once from the JPGQuality config value;
    * later requests show the same dialog again, so it opens with whatever value it last held.
    */
   private JPGQualityDialog jpgQualityDlg = null;

   MenuBar mb = new MenuBar();
   Menu file = new Menu("File   ");
   MenuItem open = new MenuItem("Open DICOM...", new MenuShortcut('O'));
   CheckboxMenuItem browse = new CheckboxMenuItem("Browse Directory");
   MenuItem exit = new MenuItem("Exit", new MenuShortcut('Q'));
   Menu image = new Menu("Image   ");
   Menu save = new Menu("Save As");
   MenuItem saveTif = new MenuItem("TIFF...", new MenuShortcut('T'));
   MenuItem saveJpg = new MenuItem("JPEG...", new MenuShortcut('J'));
   /**
    * The true argument adds Shift, so TIFF Series is Shift+T next to T for a single TIFF; the same
    * pattern gives Shift+J here and Shift+1..3 for the rotations.
    */
   MenuItem saveTiffSeries = new MenuItem("TIFF Series...", new MenuShortcut(KeyEvent.VK_T, true));
   MenuItem saveJpegSeries = new MenuItem("JPEG Series...", new MenuShortcut(KeyEvent.VK_J, true));
   MenuItem crop = new MenuItem("Crop", new MenuShortcut('C'));
   /**
    * Empty when built; the constructor fills it through presets() after init() has placed it in
    * the Image menu.
    */
   public Menu windowLevel = new Menu("Window / Level");
   MenuItem invert = new MenuItem("Invert", new MenuShortcut('I'));
   Menu flip = new Menu("Flip");
   MenuItem flipH = new MenuItem("Horizontal", new MenuShortcut('H'));
   MenuItem flipV = new MenuItem("Vertical", new MenuShortcut('V'));
   Menu rotate = new Menu("Rotate");
   MenuItem rotateCW = new MenuItem("90\u00B0 cw", new MenuShortcut(KeyEvent.VK_1, true));
   MenuItem rotate180 = new MenuItem("180\u00B0", new MenuShortcut(KeyEvent.VK_2, true));
   /**
    * This "270° cw" item is handled in actionPerformed as rotate(false), the counter-clockwise
    * quarter turn.
    */
   MenuItem rotateCCW = new MenuItem("270\u00B0 cw", new MenuShortcut(KeyEvent.VK_3, true));
   MenuItem dicom = new MenuItem("View DICOM Info...");
   MenuItem reloadImage = new MenuItem("Reload this Image", new MenuShortcut('R'));
   Menu zoom = new Menu("Zoom   ");
   CheckboxMenuItem fitToScreen = new CheckboxMenuItem("Fit to Screen");
   CheckboxMenuItem actualSize = new CheckboxMenuItem("Actual Size");
   Menu help = new Menu("Help   ");
   MenuItem about = new MenuItem("About...");
   MenuItem contents = new MenuItem("Contents...");

   /**
    * The order matters: jdvp must exist before init() lays it out, and init() builds the browser
    * from config before presets() fills the Window/Level submenu.
    */
   public JDVFrame(ConfigFile config, Vector presets)
   {
      this.config = config;

      icon = GIFImageLoader.loadImage("images/icon.gif", this);
      setIconImage(icon);
      // Turns on window events without a listener, so processWindowEvent receives the close
      // request.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      jdvp = new JDVPanel(this, config);

      init();
      presets(windowLevel, presets);

      openFileDialog = new FileDialog(this);
      saveFileDialog = new FileDialog(this, "Save As...", FileDialog.SAVE);

      String exportDirName = config.get("DefaultExportDirectory");
      String openDirName = config.get("DefaultDicomDirectory");
      File saveDir = new File(exportDirName);
      File openDir = new File(openDirName);
      // getCanonicalPath turns relative config paths into absolute ones for the dialogs; if it
      // throws, the exception is ignored and the dialogs keep their default directory.
      try
      {
         saveFileDialog.setDirectory(saveDir.getCanonicalPath());
         openFileDialog.setDirectory(openDir.getCanonicalPath());
      }
      catch(Exception e){}

      // Both windows are built once as modal dialogs and reused by every showError and showMessage
      // call.
      errorWindow = new ErrorWindow(this, "Error...", true);
      messageWindow = new MessageWindow(this, "Message", true);
   }

   private void init()
   {
      setLayout(new BorderLayout());
      setBackground(SystemColor.control);

      setSize(825,600);
      setResizable(true);

      add(jdvp, BorderLayout.CENTER);
      add(statusBar, BorderLayout.SOUTH);
      statusBar.setFont(font);

      setMenuBar(mb);
      mb.add(file);
      mb.add(image);
      mb.add(zoom);
      file.add(open);
      file.add(browse);
      file.addSeparator();
      file.add(save);
      file.addSeparator();
      file.add(exit);
      save.add(saveTif);
      save.add(saveJpg);
      save.add(saveTiffSeries);
      save.add(saveJpegSeries);
      image.add(reloadImage);
      image.addSeparator();
      image.add(invert);
      image.add(crop);
      image.add(flip);
      image.add(rotate);
      image.add(windowLevel);
      image.addSeparator();
      image.add(dicom);
      zoom.add(fitToScreen);
      zoom.add(actualSize);
      rotate.add(rotateCW);
      rotate.add(rotate180);
      rotate.add(rotateCCW);
      flip.add(flipH);
      flip.add(flipV);
      mb.add(help);
      help.add(contents);
      help.add(about);

      browse.setShortcut(new MenuShortcut('B'));
      fitToScreen.setShortcut(new MenuShortcut('F'));
      actualSize.setShortcut(new MenuShortcut('A'));
      // Fit to Screen is the starting zoom mode, and openDicomFile applies it while Actual Size is
      // unchecked.
      fitToScreen.setState(true);

      open.addActionListener(this);
      exit.addActionListener(this);
      reloadImage.addActionListener(this);
      crop.addActionListener(this);
      saveTif.addActionListener(this);
      saveJpg.addActionListener(this);
      saveTiffSeries.addActionListener(this);
      saveJpegSeries.addActionListener(this);
      invert.addActionListener(this);
      flipH.addActionListener(this);
      flipV.addActionListener(this);
      rotateCW.addActionListener(this);
      rotateCCW.addActionListener(this);
      rotate180.addActionListener(this);
      fitToScreen.addItemListener(this);
      actualSize.addItemListener(this);
      dicom.addActionListener(this);
      contents.addActionListener(this);
      browse.addItemListener(this);
      about.addActionListener(this);

      // The image-dependent menus stay disabled until finishedLoadingImage enables them.
      image.setEnabled(false);
      zoom.setEnabled(false);
      save.setEnabled(false);
      // Setting the state in code does not fire an ItemEvent, so browseClick is called directly to
      // build and show the browser at startup.
      browse.setState(true);
      browseClick();

      setFrameToDefaultState();
   }

   /**
    * Returns the title and the three image-dependent menus to their state with no image loaded.
    */
   protected void setFrameToDefaultState()
   {
      setTitle("SimpleDICOM Viewer");
      image.setEnabled(false);
      zoom.setEnabled(false);
      save.setEnabled(false);
   }

   private void createDirectoryBrowser()
   {
      pWest.setLayout(new BorderLayout());
      // The ThumbnailSize setting maps to pixels: Small 64, Large 128, XLarge 196, and any other
      // value keeps 96.
      int thumbnailSize = 96;
      String tns = config.get("ThumbnailSize");
      if (tns.equals("Small")) thumbnailSize = 64;
      if (tns.equals("Large")) thumbnailSize = 128;
      if (tns.equals("XLarge")) thumbnailSize = 196;
      thumbnailBrowser = new ThumbnailBrowser(this, thumbnailSize, scroller);
      scroller.add(thumbnailBrowser);
      pWest.add(scroller, BorderLayout.EAST);

      // The scroller is 20 px wider than a thumbnail, for example 148 for Large. BorderLayout
      // stretches EAST and CENTER children to the panel's height, so the height of 5 here and
      // below has no effect.
      scroller.setSize(thumbnailSize+20, 5);

      thumbnailBrowser.init("");
      String defaultDirectory = config.get("DefaultDicomDirectory");
      // Used only when the DefaultDicomDirectory key is absent.
      if (defaultDirectory == null) defaultDirectory = "..\\..\\Dicom_Images";
      DirectoryBrowser dBrowser = new DirectoryBrowser(  thumbnailBrowser,
                                                         defaultDirectory,
                                                         this);
      dBrowser.setSize(250, 5);

      pWest.add(dBrowser, BorderLayout.CENTER);
   }

   /**
    * Turns the preset list into menu items: a preset named "_" becomes a separator, and presets
    * whose isError() is true are skipped. The first ten valid presets get the shortcuts 0 to 9 in
    * list order, so [A, _, B] gives A '0', then a separator, then B '1'; separators do not use up
    * a digit.
    */
   private void presets(Menu parent, Vector list)
   {
      MenuItem item;
      char c;
      int counter = 0;
      for(int i=0; i<list.size(); i++)
      {
         WindowLevelPreset wlp = (WindowLevelPreset)list.elementAt(i);
         if (wlp.getName().equals("_")) parent.addSeparator();
         else if (!wlp.isError())
         {
            // counter only takes the values 0 to 9 here, so each shortcut is one digit; from the
            // eleventh valid preset on, items have no shortcut.
            if (counter <= 9)
            {
               c = String.valueOf(counter).charAt(0);
               item = new MenuItem(wlp.getName(), new MenuShortcut(c));
               counter++;
            }
            else item = new MenuItem(wlp.getName());
            item.addActionListener(this);
            parent.add(item);
            // Storing the item as a key is what lets actionPerformed find the window and level for
            // a click.
            config.put(item, wlp);
         }
      }
   }

   /**
    * Matches the source by identity against the menu fields; any source it does not recognise
    * falls through to the preset lookup.
    */
   public void actionPerformed(ActionEvent ae)
   {
      Object o = ae.getSource();

      // Ends the JVM at once, the same as closing the window in processWindowEvent.
      if (o == exit) System.exit(0);
      else if (o == open) openDicomFile();
      else if (o == reloadImage) jdvp.reloadCurrentFile();
      else if (o == crop) jdvp.cropImage();
      else if (o == saveTif) requestToSave(".tif");
      else if (o == saveJpg) requestToSave(".jpg");
      else if (o == saveTiffSeries) requestToSaveSeries(".tif");
      else if (o == saveJpegSeries) requestToSaveSeries(".jpg");
      else if (o == invert) jdvp.invertImage();
      else if (o == flipH) jdvp.flipHorizontal();
      else if (o == flipV) jdvp.flipVertical();
      else if (o == rotateCW) jdvp.rotate(true);
      else if (o == rotate180) jdvp.rotate180();
      else if (o == rotateCCW) jdvp.rotate(false);
      else if (o == dicom) jdvp.showDicomInfo(icon);
      else if (o == about) showAboutBox();
      else if (o == contents) showHelpContents();
      else
      {
         // any other source is a window/level preset menu item
         WindowLevelPreset preset = (WindowLevelPreset)config.get(o);
         jdvp.setWindowLevelPreset (preset.getWindow(), preset.getLevel());
      }
   }

   private void showAboutBox()
   {
      AboutBox about = new AboutBox(this,"About...",true);
      WindowManager.centerWindowOnScreen(about);
      about.setVisible(true);
   }

   private void showHelpContents()
   {
      try
      {
         // The help page is given as a relative path; any failure to open a browser ends in the
         // error window.
         BrowserLauncher_2.openURL("help/index.html");
      }
      catch(Exception e)
      {
         showError("Unable to show help files.\nPlease point your web browser to...");
      }
   }

   /**
    * The three checks are independent, and each item's handler sets the checkbox states itself.
    */
   public void itemStateChanged(ItemEvent e)
   {
      Object o = e.getSource();

      if (o == fitToScreen) fitToScreenClick();
      if (o == actualSize) actualSizeClick();
      if (o == browse) browseClick();
   }

   /**
    * Shows or hides the west panel to match the Browse checkbox and builds it the first time it is
    * shown; invalidate and validate then redo the layout so the centre panel takes up or gives
    * back the width.
    */
   private void browseClick()
   {
      if (browse.getState()==true)
      {
         if (thumbnailBrowser == null) createDirectoryBrowser();
         add(pWest, BorderLayout.WEST);
      }
      else remove(pWest);
      invalidate();
      validate();
   }

   /**
    * Only WINDOW_CLOSING is acted on, and the superclass handler is not called.
    */
   protected void processWindowEvent(WindowEvent e)
   {
      if (e.getID() == WindowEvent.WINDOW_CLOSING) System.exit(0);
   }

   /**
    * Fit to Screen and Actual Size behave as a radio pair: choosing either one checks it and
    * clears the other, and clicking an item that is already checked, which AWT unchecks, turns it
    * back on.
    */
   private void fitToScreenClick()
   {
      jdvp.showFitToScreen();
      fitToScreen.setState(true);
      actualSize.setState(false);
   }

   private void actualSizeClick()
   {
      jdvp.showActualSize();
      actualSize.setState(true);
      fitToScreen.setState(false);
   }

   /**
    * Opening a file through the dialog starts a new series: the action script is cleared,
    * newSeriesFLAG is set and the thumbnail browser is reset before the file loads. A cancelled
    * dialog returns a null file and nothing changes.
    */
   private void openDicomFile()
   {
      openFileDialog.setFile("*.dcm");
      openFileDialog.setVisible(true);
      if (openFileDialog.getFile() == null) return;

      String fileName = openFileDialog.getDirectory() +
                        openFileDialog.getFile();
      jdvp.resetActionScript();
      jdvp.newSeriesFLAG = true;
      thumbnailBrowser.reset();
      openDicomFile(fileName);
   }

   /**
    * A null name is ignored. The frame collects garbage before loading, shows a wait cursor and
    * afterwards applies the zoom mode chosen in the Zoom menu. It does not enable the menus
    * itself; finishedLoadingImage does that.
    */
   public void openDicomFile(String fileName)
   {
      if (fileName == null) return;
      System.gc();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try
      {
         int errorCode = jdvp.openDicomFile(fileName);
         if (errorCode != LOAD_SUCCESS)
            showError("LOAD ERROR\n" + ERROR_CODES[errorCode]);
         if (actualSize.getState()) jdvp.showActualSize();
         else jdvp.showFitToScreen();
      }
      catch(OutOfMemoryError e)
      {
         showError("MEMORY ERROR\n" +
                   "The Java Virtual Machine has run out of memory.\n" +
                   "Please verify that this machine has at least 128MB of RAM");
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Called when an image has finished loading; it clears the wait cursor and enables the Image,
    * Zoom and Save As menus.
    */
   public void finishedLoadingImage()
   {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      image.setEnabled(true);
      zoom.setEnabled(true);
      save.setEnabled(true);
   }

   private final String getImageSaveLocation(String extension)
   {
      saveFileDialog.setVisible(true);
      if (saveFileDialog.getFile() == null) return null;
      String filename = saveFileDialog.getDirectory() +
                        saveFileDialog.getFile();
      // The extension is added only when it is missing, so "scan" becomes "scan.tif". The check is
      // case-sensitive, so "scan.TIF" becomes "scan.TIF.tif".
      if (!filename.endsWith(extension)) filename += extension;
      return filename;
   }

   /**
    * Wraps a new Image made from the displayed image's producer in an ImagePlus, so that ImageJ's
    * FileSaver can write it.
    */
   private FileSaver getFileSaver()
   {
      // ImagePlus waits for a production of its own; the shown image's first frame is long sent.
      Image i = createImage(jdvp.getImage().getSource());
      ImagePlus img = new ImagePlus("DCM_SAVE", i);
      return new FileSaver(img);
   }

   private boolean saveAsTif(String fileName)
   {
      FileSaver fs = getFileSaver();
      return fs.saveAsTiff(fileName);
   }

   /**
    * The quality is asked for before the file is opened and is held to the range 10 to 100, so 5
    * becomes 10 and 120 becomes 100. The displayed image is then encoded straight into the file,
    * and the method returns true only if compression and close both succeed.
    */
   private boolean saveAsJpg(String fileName)
   {
      int quality = getJPGQuality();
      if (quality < 10) quality = 10;
      if (quality > 100) quality = 100;
      OutputStream output = null;
      try
      {
         output = new BufferedOutputStream(new FileOutputStream(fileName));
         JpegEncoder encoder = new JpegEncoder(jdvp.getImage(), quality, output);
         encoder.Compress();
         output.close();
         return true;
      }
      catch (IOException e)
      {
         System.out.println(e);
         try { if (output != null) output.close(); } catch (IOException ce) {}
      }
      return false;
   }

   /**
    * Uses 75 when JPGQuality is not set. The dialog is modal, so getValue is read after the user
    * closes it.
    */
   private int getJPGQuality()
   {
      int quality = config.getInt("JPGQuality", 75);
      if (jpgQualityDlg == null)
      {
         jpgQualityDlg = new JPGQualityDialog(this, "JPG Quality", true);
         jpgQualityDlg.init(quality);
      }
      WindowManager.centerWindowOnScreen(jpgQualityDlg);
      jpgQualityDlg.setVisible(true);
      return jpgQualityDlg.getValue();
   }

   private boolean testExternalProcess(String type)
   {
      // the executable is the first word of the configured command line
      String testProcess = config.get(type);
      // For example, "bin/export.exe -src x" gives "bin/export.exe", and the export is allowed
      // only if that path exists.
      int index = testProcess.indexOf(" ");
      String javaProcess = testProcess.substring(0, index);
      File f = new File(javaProcess);
      return f.exists();
   }

   /**
    * Exports the whole browsed directory through an external command. The steps are: check the
    * executable, pick a target directory, set up the series in a dialog, ask for JPEG quality only
    * for .jpg, write the edit script, then fill the command template and launch it. Cancelling at
    * any step returns without starting anything.
    */
   private void requestToSaveSeries(String extension)
   {
      boolean success = testExternalProcess("SeriesExportCommandLine");
      if (!success)
      {
         showError("Can not find Image Export Process.\n" +
              "You may need to update the DICOM.ini file found in the Viewer\\bin\\ directory " +
              "of your SimpleDICOM installation.  See the installation note at " +
              "the bottom of that file for more information.");
         return;
      }

      // A save dialog with a dummy file name is used to pick a folder; only its directory is kept,
      // and a null file means it was cancelled.
      FileDialog fd = new FileDialog(this, "Select Directory", FileDialog.SAVE);
      fd.setFile("Use_This_Directory.txt");
      fd.setDirectory(config.get("DefaultExportDirectory"));
      fd.setVisible(true);
      String dir = fd.getDirectory();
      String testFile = fd.getFile();

      if (testFile == null) return;

      SaveSeriesDialog ssd = new SaveSeriesDialog(this, "Save Series", true);
      ssd.setFileExtension(extension);
      ssd.setDirectory(dir);
      ssd.setNumImages(thumbnailBrowser.getNumImages());
      ssd.setFileName(jdvp.getSaveSeriesDefaultFileName());

      ssd.setSize(370, 294);
      WindowManager.centerWindowOnScreen(ssd);
      ssd.setVisible(true);

      String fn = ssd.getFileName();
      System.out.println("Filename="+fn);
      // A null name from the series dialog means it was cancelled.
      if (fn == null) return;

      // TIFF exports pass 100 for %%JPEG_QUALITY%%, and only JPEG series ask the user.
      int jpegQuality = 100;
      if (extension.equals(".jpg")) jpegQuality = getJPGQuality();

      ActionScript script = jdvp.getActionScript();
      // dir is joined to the name directly, so it must end with a path separator. If the script
      // cannot be written, no export starts.
      if (!outputScriptFile(dir+"seriesExport.script", script)) return;

      String process = config.get("SeriesExportCommandLine");
      // Each %%TOKEN%% in the configured command line is replaced in turn. Tokens missing from the
      // template are simply left out of the command. The command line is split on whitespace, so
      // spaces in the paths and the name go as '+', which the exporter turns back into spaces.
      process = StringManipulation.stringReplace(  process,
                                                   "%%SOURCE_DIRECTORY%%",
                                                   thumbnailBrowser.getCurrentDirectory().toString().replace(' ', '+'));

      process = StringManipulation.stringReplace(  process,
                                                   "%%DESTINATION_DIRECTORY%%",
                                                   dir.replace(' ', '+'));

      process = StringManipulation.stringReplace(  process,
                                                   "%%NAME_CONVENTION%%",
                                                   ssd.getFileName().replace(' ', '+'));

      process = StringManipulation.stringReplace(  process,
                                                   "%%START%%",
                                                   String.valueOf(ssd.getStartPosition()));

      process = StringManipulation.stringReplace(  process,
                                                   "%%END%%",
                                                   String.valueOf(ssd.getEndPosition()));
      process = StringManipulation.stringReplace(  process,
                                                   "%%FILE_TYPE%%",
                                                   extension);
      process = StringManipulation.stringReplace(  process,
                                                   "%%JPEG_QUALITY%%",
                                                   String.valueOf(jpegQuality));

      System.out.println(process);
      try
      {
         // The process is started and not waited on; only a failure to launch it is reported,
         // never the result of the export.
         Runtime.getRuntime().exec(process);
      }
      catch (IOException e)
      {
         showError("CONFIG ERROR\n" +
                   "Unable to locate export utility.\n"+process);
      }
   }

   /**
    * Asks for the target file first. Only a TIFF save of a subsampled image asks about quality:
    * FULL_FIDELITY sends the save to the external exporter, CANCELED stops, and any other mode
    * saves the displayed image here.
    */
   private void requestToSave(String extension)
   {
      boolean useExternalProcess = false;
      String fn = getImageSaveLocation(extension);
      if (fn == null) return;

      if (extension.equals(".tif") && jdvp.useSubSample)
      {
         ImageQualityChoiceDlg dlg = new ImageQualityChoiceDlg(this, "Image Quality", true);
         WindowManager.centerWindowOnScreen(dlg);
         dlg.init(extension);
         if (dlg.mode == ImageQualityChoiceDlg.FULL_FIDELITY)
            useExternalProcess = true;
         else if (dlg.mode == ImageQualityChoiceDlg.CANCELED) return;
      }

      if (useExternalProcess)
      {
         // Spaces become '+' because the external command line is split on whitespace.
         fn = fn.replace(' ', '+');
         externalProcessSave(fn);
      }
      else
      {
         boolean saved = false;
         if (extension.equals(".tif")) saved = saveAsTif(fn);
         else if (extension.equals(".jpg")) saved = saveAsJpg(fn);
         // The result is reported to the user in either case, with the full path.
         if (saved) showMessage ("Image saved successfully\n" + fn);
         else showError("SAVE ERROR\nUnable to save the image\n" + fn);
      }
   }

   /**
    * Gets a full-resolution TIFF by handing the source DICOM file and the edit script to the
    * external command set in BrineVelCommandLine, with %%EXPORT_FILE%% and %%DICOM_FILE%% filled
    * in.
    */
   private void externalProcessSave(String filename)
   {
      boolean success = testExternalProcess("BrineVelCommandLine");
      if (!success)
      {
         showError("Can not find Image Export Process.\n" +
              "You may need to update the DICOM.ini file found in the Viewer\\bin\\ directory " +
              "of your SimpleDICOM installation.  See the installation note at " +
              "the bottom of that file for more information.");
         return;
      }

      String dicomFileName = jdvp.getFileName();
      // Same space-to-'+' replacement for the source DICOM path on the command line; the script file
      // is written next to the file itself, where the exporter looks for it.
      dicomFileName = dicomFileName.replace(' ', '+');

      ActionScript script = jdvp.getActionScript();
      // The script path uses the name without '+', because it is a real file path and not a
      // command-line argument.
      if (!outputScriptFile(jdvp.getFileName()+".script",script)) return;

      String process = config.get("BrineVelCommandLine");
      process = StringManipulation.stringReplace(  process,
                                                   "%%EXPORT_FILE%%",
                                                   filename);
      process = StringManipulation.stringReplace(  process,
                                                   "%%DICOM_FILE%%",
                                                   dicomFileName);
      try
      {
         // Started without waiting, so a save that fails inside the exporter is not reported here.
         Runtime.getRuntime().exec(process);
      }
      catch (IOException e)
      {
         showError("CONFIG ERROR\n" +
                   "Unable to locate export utility.\n"+process);
      }
   }

   /**
    * Shows an error and returns false when the script cannot be written, so that no exporter is
    * started without the edits.
    */
   private boolean outputScriptFile(String fileName, ActionScript script)
   {
      try
      {
         // FileWriter creates the file or overwrites an existing one, so an older script with the
         // same name is replaced.
         PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
         script.writeFile(out);
         out.flush();
         out.close();
         return true;
      }
      catch (Exception ex)
      {
         showError("SAVE ERROR\nUnable to write the script file\n" + fileName);
         return false;
      }
   }

   /**
    * Beeps, centres the reused error window and hands it the text; lines are separated with \n in
    * the callers' messages.
    */
   public void showError(String message)
   {
      Toolkit.getDefaultToolkit().beep();
      WindowManager.centerWindowOnScreen(errorWindow);
      errorWindow.init(message);
   }

   /**
    * The same as showError but with no beep, using the shared message window.
    */
   public void showMessage(String message)
   {
      WindowManager.centerWindowOnScreen(messageWindow);
      messageWindow.init(message);
   }
}

/*
 * Displays one DICOM image at a time inside the viewer frame. Window/level controls sit below the
 * image, and a vertical scrollbar steps through the images held by the frame's thumbnail browser.
 * openDicomFile drops the previous image, reads the header (taking 16-bit pixels from a sibling
 * ".short" file when one exists), builds the matrix, titles the frame and sets up window/level.
 * Rotate, flip, invert and crop change the matrix and are appended to an ActionScript, which a
 * later load replays when newSeriesFLAG is false. Loads can also be requested by setting
 * dicomFileQueue, which a background thread started in the constructor polls.
 */
package NorreLio;

import CalraLio.DICOMengine;
import CalraLio.Matrix16Bit;
import CalraLio.MatrixDisplayCanvas;
import CalraLio.RIMatrix;

import Utility.ConfigFile;
import Utility.graphics.WindowManager;

import FenlaLix.WindowLevelComponent;
import FenlaLix.WindowLevelEventTarget;
import FenlaLix.WindowLevelScrollbars;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.File;

public class JDVPanel extends Panel implements WindowLevelEventTarget,
                                               AdjustmentListener,
                                               Runnable {
    protected  MatrixDisplayCanvas displayCanvas = null;
    private WindowLevelComponent windowLevel = null;
    /**
     * Created with the default visible amount of ten, which configureScrollbar relies on when it
     * sets the maximum.
     */
    private Scrollbar scroller = new Scrollbar(Scrollbar.VERTICAL);
    /**
     * Started in jbInit; adjustmentValueChanged posts every new scroll index to it.
     */
    ImageScrollbarEventFilter scrollbarEventFilter;
    /**
     * Records the transforms applied to the current image, plus window/level through
     * getActionScript, so openDicomFile can repeat them on a later image.
     */
    private ActionScript script = new ActionScript();
    /**
     * When false, openDicomFile replays a non-empty script and keeps the current window/level
     * instead of computing defaults.
     */
    protected boolean newSeriesFLAG = true;
    /**
     * Set by createDicomEngineFromFile before reading and replaced by a fixed text if the read
     * fails; reloadCurrentFile reopens whatever it holds.
     */
    protected String dicomFilename;
    protected Thread dicomLoaderThread;
    /**
     * Polled by run() every 500 ms; set it to a filename to have the loader thread open that file,
     * and it is cleared after the load returns unless another filename was set meanwhile.
     */
    protected volatile String dicomFileQueue = null;
    private DICOMengine dicom = null;
    private RIMatrix matrix  = null;

    private JDVFrame parent;
    private ConfigFile config;
    /**
     * True when the file opened last had a sibling ".short" file, in which case the DICOM read
     * skipped image data.
     */
    protected boolean useSubSample;
    private Insets insets = new Insets(5,5,5,5);
    private DicomInfoFrame dicomInfo = new DicomInfoFrame();
    /**
     * Built as "<mrn>-<acc>-<seriesNo>" on each successful load and emptied by unloadCurrentImage.
     */
    private String saveSeriesFileName = "";


    /**
     * Starts the loader thread before the components exist; the thread sleeps 500 ms before each
     * look at the queue.
     */
    public JDVPanel(JDVFrame parent, ConfigFile config) {
        this.config= config;
        this.parent = parent;
        dicomLoaderThread = new Thread(this);
        dicomLoaderThread.start();
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Insets getInsets() {
        return insets;
    }

    void jbInit() throws Exception {
        // Five-pixel vertical gap between the canvas and the window/level bar.
        this.setLayout( new BorderLayout(0,5) );
        this.setBackground(SystemColor.control);

        displayCanvas = new MatrixDisplayCanvas();
        windowLevel = new WindowLevelScrollbars(this);

        add(windowLevel, BorderLayout.SOUTH);
        add(displayCanvas,  BorderLayout.CENTER);
        add(scroller, BorderLayout.EAST);
        // The image scrollbar stays disabled until a successful load calls configureScrollbar.
        scroller.setEnabled(false);
        scroller.addAdjustmentListener(this);
        scroller.setUnitIncrement(1);
        scroller.setBlockIncrement(3);

        scrollbarEventFilter = new ImageScrollbarEventFilter(this);
        scrollbarEventFilter.start();
    }

    /**
     * Set the Window and Level to the given values
     * @param window the window
     * @param level the level
     */
    public void setWindowLevelPreset( int window, int level) {
        // Updates the controls first, then the matrix through doImageCalculation, which repaints
        // even with no image loaded.
        windowLevel.setWindowAndLevel(window, level);
        doImageCalculation(window, level);
    }//methodsetWindowLevelPreset


    protected void resetActionScript() {
        script.reset();
    }

    /**
     * Applies window/level to the whole matrix only when an image is loaded; the repaint happens
     * in either case.
     */
    private void doImageCalculation( int window, int level ) {
        if( matrix != null ) {
            matrix.setWindowLevel(window, level);
        }
        displayCanvas.repaint();
    }

    private
    void configureScrollbar() {
        // The range follows the thumbnail browser's image list, not this panel's own state; an
        // empty list disables the scrollbar.
        int numImagesInThumbnailBrowser = parent.thumbnailBrowser.images.size();
        if(numImagesInThumbnailBrowser == 0) {
            scroller.setEnabled(false);
            return;
        }
        scroller.setEnabled(true);
        scroller.setMinimum(0);
        // With n thumbnails the maximum is n+9; minus the visible amount of ten, the largest
        // reachable value is n-1, so 5 images give 0..4.
        scroller.setMaximum(numImagesInThumbnailBrowser+9);
        scroller.setValue(parent.thumbnailBrowser.currentIndex);
    }//method configureScrollbar


    /**
     * This is called when reloading the currently loaded dicom file
     */
    protected void reloadCurrentFile() {
        // Emptying the script makes openDicomFile take its default branch, so only the configured
        // invert for the modality is applied, not earlier transforms.
        resetActionScript();
        System.gc();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            // A failure code indexes JDVFrame.ERROR_CODES for the message; the display mode is
            // still set afterwards from the frame's actual-size checkbox.
            int errorCode = openDicomFile(dicomFilename);
            if( errorCode != JDVFrame.LOAD_SUCCESS)
                parent.showError("LOAD ERROR\n"+JDVFrame.ERROR_CODES[errorCode]);
            if( parent.actualSize.getState() )
                showActualSize();
            else
                showFitToScreen();
        }
        catch (OutOfMemoryError e) {
            // An out-of-memory error during the load is reported, not rethrown, and the cursor is
            // restored below in both outcomes.
            parent.showError("MEMORY ERROR\n"+
                "The Java Virtual Machine has run out of memory.\n"+
                "Please verify that this machine has at least 128MB of RAM");
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }//method


    /**
     * return value is LOAD_SUCCESS or one of the LOAD_ERROR_**** values
     */
    public int openDicomFile(String filename)
                     throws OutOfMemoryError {

        if( dicom != null ) dicom.finalize();
        if( matrix != null ) matrix.finalize();

        // The last four characters are taken as the extension, so "scan.dcm" becomes "scan.short";
        // a name under four characters throws StringIndexOutOfBoundsException.
        String shortFileName = filename.substring(0, filename.length()-4)+".short";
        File shortImageDataFile = new File(shortFileName);
        useSubSample = shortImageDataFile.exists();

        // With a ".short" file present, the header is read without image data.
        dicom = createDicomEngineFromFile(filename, useSubSample);
        // The old image is released above, so a failed load leaves no image behind.
        if( dicom == null ) {
            unloadCurrentImage();
            return JDVFrame.LOAD_ERROR_FNF;
        }

        // Only a bit depth of 16 combined with useSubSample builds the matrix from the ".short"
        // file; every other case asks the engine to build it.
        int bitDepth = dicom.getShortValue(0x0028, 0x0100);
        if( (bitDepth == 16) && useSubSample )
            createMatrixFromShorts(shortImageDataFile);
        else
            matrix = dicom.createMatrix(bitDepth);
        // A null matrix from either path clears the panel and is reported as corrupt.
        if( matrix == null ) {
            unloadCurrentImage();
            return JDVFrame.LOAD_ERROR_CORRUPT;
        }

        String patientName = dicom.getDicomValue(0x10, 0x10);
        String mrn = dicom.getDicomValue(0x10, 0x20);
        if(mrn == null) mrn = "NULL";
        String acc = dicom.getDicomValue( 8, 80);
        if(acc == null) acc = "NULL";
        String studyDescription = dicom.getDicomValue( 8, 0x1030);
        String seriesDescription = dicom.getDicomValue( 8, 0x103e);
        String seriesNo = dicom.getDicomValue( 32, 17);
        if(seriesNo == null) seriesNo = "NULL";
        String imageNo = dicom.getDicomValue( 32, 19);
        // The title reads "  <patient>,  <study>:   <series>  <seriesNo>.<imageNo>"; values left
        // null by the header print as "null".
        parent.setTitle(
            ("  " + patientName+
            ",  " + studyDescription+
            ":   " + seriesDescription+
            "  " + seriesNo+
            "." + imageNo ));
        parent.finishedLoadingImage();
        // A missing patient ID, accession or series number shows as "NULL".
        saveSeriesFileName =
             ( mrn.trim() +"-"+ acc.trim()
               + "-"+ seriesNo.trim() );

        // Read the header's rows and columns before a replayed rotate or crop changes them.
        dicomInfo.init(dicom);
        // Replay happens only for a continuing series with recorded actions. Otherwise the config
        // value for the modality (default 0) decides inversion, and an invert of 1 is recorded so
        // later images repeat it.
        if( !newSeriesFLAG && (!script.isEmpty()) ) {
           script.performActions(matrix);
        }
        else {
            String modality = dicom.getDicomValue(8, 0x60);
            int invert = config.getInt( modality, 0);
            matrix.setInvertMode( (invert==1) );
            if( invert == 1 )
                script.addAction(ActionScript.ACTION_INVERT);
        }
        // The canvas gets the matrix's image source only after replayed transforms, so it shows
        // the final orientation.
        displayCanvas.setImageSource(matrix.getSource());
        // Images deeper than 8 bits are cast to Matrix16Bit for their min and max; other images
        // get a plain recalc and disabled window/level controls.
        if(bitDepth > 8) {
            parent.windowLevel.setEnabled(true);
            windowLevel.setEnabled(true);
            int min = ((Matrix16Bit)matrix).getMin();
            int max = ((Matrix16Bit)matrix).getMax();
            int window, level;
            // For a new series, min 0 and max 4095 give window 4095 and level 2047 (integer
            // halving of the window, not offset by min).
            if( newSeriesFLAG ) {
                window = max - min;
                level = window/2;
            }
            else {
                window = windowLevel.getWindow();
                level = windowLevel.getLevel();
                // A current window of 2 with level 1 falls back to the same full-range defaults as
                // a new series.
                if( (window == 2) && (level == 1) ) {
                    window = max - min;
                    level =  window/2;
                }
            }
            // init sets the controls' range and position; doImageCalculation then applies the same
            // values to the matrix.
            windowLevel.init(min, max, window, level);
            doImageCalculation(window, level);
        }
        else {
            matrix.recalc();
            windowLevel.setEnabled(false);
            parent.windowLevel.setEnabled(false);
        }

        doLayout();

        dicom.finalize();//IMPORTANT! Releases memory
        dicom = null;//IMPORTANT! Free memory block
        // The scrollbar is set up last, after the header is released, from the thumbnail browser's
        // current index.
        configureScrollbar();

        System.gc();//try and drop some extra memory
        return JDVFrame.LOAD_SUCCESS;
    }//method openDicomFile

    private void createMatrixFromShorts( File f ) {
        matrix = Matrix16Bit.createMatrixFromShorts(f);
    }//method createMatrixFromShorts

    /**
     * The name is stored and a repaint requested before the blocking read; on a failed read the
     * name becomes a fixed text and null is returned.
     */
    private DICOMengine createDicomEngineFromFile( String fileName, boolean skipImageData ) {
        DICOMengine d = new DICOMengine();
        dicomFilename = fileName;
        repaint();//Go ahead and paint screen before reading

        boolean readSuccessful = d.OpenAndReadFile(fileName, skipImageData);

        if( !readSuccessful ) {
            dicomFilename = "Simple DICOM Viewer";
            return null;
        }
        return d;
    }//method createDicomEngineFromFile


    /**
     * will set parent's image to null & repaint
     * this method prepares the program to load another image
     */
    protected void unloadCurrentImage()
    {
        // Used by openDicomFile on every failed load; it leaves dicomFilename as it is.
        scroller.setEnabled(false);
        saveSeriesFileName = "";
        windowLevel.setEnabled(false);
        parent.windowLevel.setEnabled(false);
        dicom = null;
        matrix = null;
        displayCanvas.reset();
        displayCanvas.repaint();
        parent.setFrameToDefaultState();
    }//method unloadCurrentImage


    /**
     * Passes the canvas's reticle rectangle along with the values; FlushWindowLevelEvent ignores
     * its arguments and just calls recalc on the whole matrix.
     */
    public void ProcessWindowLevelEvent(int window, int level){
        if( matrix != null ) {
            Rectangle r = displayCanvas.getWindowLevelReticle();
            matrix.setWindowLevel(window, level, r);
        }
        displayCanvas.repaint();
    }//method ProcessWindowLevelEvent

    public void FlushWindowLevelEvent(int window, int level){
        if(matrix == null) return;
	    matrix.recalc();
        displayCanvas.repaint();
    }//method FlushWindowLevelEvent

    /**
     * Fixed 400x600 size centred on the frame; its contents come from dicomInfo.init in
     * openDicomFile.
     */
    public void showDicomInfo(Image icon) {
        dicomInfo.setIconImage(icon);
        dicomInfo.setSize(400, 600);
        WindowManager.locateWindowOnComponent(dicomInfo,
                                              parent,
                                              WindowManager.H_ALIGN_CENTER,
                                              WindowManager.V_ALIGN_MIDDLE);
        dicomInfo.setVisible(true);
    }//method showDicomInfo

    /**
     * Needs a loaded image. The crop is recorded with the matrix's file dimension before the null
     * check; with no crop rectangle drawn, the image stays unchanged.
     */
    public void cropImage() {
        Rectangle crop = displayCanvas.getCropRectangle();
        Dimension subSampleSize = matrix.getFileDimension();
        script.addCropAction(crop, subSampleSize);
        if( crop == null ) return;
        matrix.cropImage(crop);
        displayCanvas.clearCropRectangle();
        // Cropping changes the image, so the canvas gets a fresh source and the frame's
        // finishedLoadingImage runs again.
        displayCanvas.setImageSource(matrix.getSource());
        parent.finishedLoadingImage();
        matrix.recalc();
        displayCanvas.repaint();
        repaint();
    }//method cropImage

    public void rotate( boolean clockwise ) {
        // Needs a loaded image; like crop, rotation hands the canvas a new image source.
        matrix.rotateImage(clockwise);
        if( clockwise )
            script.addAction(ActionScript.ACTION_ROTATE_CW);
        else
            script.addAction(ActionScript.ACTION_ROTATE_CCW);
        displayCanvas.setImageSource(matrix.getSource());
        matrix.recalc();
        displayCanvas.repaint();
        repaint();
    }//method rotate

    public void rotate180() {
        // Recorded as two clockwise steps, matching the two rotations below, so a replay turns the
        // image the same way.
        script.addAction(ActionScript.ACTION_ROTATE_CW);
        script.addAction(ActionScript.ACTION_ROTATE_CW);
        matrix.rotateImage(true);
        matrix.rotateImage(true);
        displayCanvas.setImageSource(matrix.getSource());
        matrix.recalc();
        displayCanvas.repaint();
        repaint();
    }//method rotate180

    /**
     * Unlike rotate and crop, invert and the flips do not reset the canvas's image source; recalc
     * and repaint suffice.
     */
    public void invertImage() {
        script.addAction(ActionScript.ACTION_INVERT);
        matrix.invert();
        matrix.recalc();
        displayCanvas.repaint();
        repaint();
    }//method invertImage

    public void flipHorizontal() {
        script.addAction(ActionScript.ACTION_FLIP_H);
        // flipImage(false) is the horizontal flip and flipImage(true) the vertical, as the
        // recorded actions show.
        matrix.flipImage(false);
        matrix.recalc();
        displayCanvas.repaint();
        repaint();
    }//method flipHorizontal

    public void flipVertical() {
        script.addAction(ActionScript.ACTION_FLIP_V);
        matrix.flipImage(true);
        matrix.recalc();
        displayCanvas.repaint();
        repaint();
    }//method flipVertical

    public void showFitToScreen() {
        displayCanvas.setMode(MatrixDisplayCanvas.FIT_TO_SCREEN);
        displayCanvas.repaint();
    }

    public void showActualSize() {
        displayCanvas.setMode(MatrixDisplayCanvas.ACTUAL_SIZE);
        displayCanvas.repaint();
    }

    /**
     * Copies the matrix's current window and level into the script before returning it; needs a
     * loaded image.
     */
    public ActionScript getActionScript() {
        script.updateWL(matrix.getWindow(),
                        matrix.getLevel());
        return script;
    }

    public String getFileName() {
        return dicomFilename;
    }

    /**
     * In fit-to-screen mode the whole canvas image is returned; in actual-size mode it is cut to
     * the visible display rectangle with a CropImageFilter.
     */
    public Image getImage() {
        Image img = displayCanvas.getImage();
        if( displayCanvas.getMode() == MatrixDisplayCanvas.FIT_TO_SCREEN)
            return img;
        Rectangle r = displayCanvas.getDisplayRectangle();
        ImageFilter  crop = new CropImageFilter(r.x, r.y, r.width, r.height);
        return createImage(new FilteredImageSource(img.getSource(), crop));
    }//method getImage()

    protected String getSaveSeriesDefaultFileName() {
        return saveSeriesFileName;
    }

    public RIMatrix getMatrix() {
        return matrix;
    }

    /**
     * The thumbnail is highlighted at once, while the image load itself goes through the event
     * filter.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        int scrollIndex = scroller.getValue();
        parent.thumbnailBrowser.highlightImage( scrollIndex );
        scrollbarEventFilter.postEvent(scrollIndex);
    }//method adjustmentValueChanged

    /**
     * Ignores the index already shown and -1; any other index asks the thumbnail browser to load
     * that image.
     */
    protected void ProcessImageScrollEvent( int scrollIndex ) {
        if( scrollIndex == parent.thumbnailBrowser.currentIndex ) return;
        if( scrollIndex == -1 ) return;
        parent.thumbnailBrowser.loadImageByIndex(scrollIndex);
    }//method ProcessImageScrollEvent

    public void run() {
        while(true) {
            try {
                Thread.sleep(500);
                // Reading the volatile field once means the name loaded and the name compared
                // afterwards are the same; interrupts are swallowed and the loop never ends.
                String queued = dicomFileQueue;
                if(queued != null) {
                    openDicomFile(queued);
                    // The queue is cleared after the load returns; a filename set during loading
                    // stays queued for the next poll.
                    if(dicomFileQueue == queued) dicomFileQueue = null;
                }
            }
            catch (InterruptedException e) {
            }
        }
    }//method run


}//class JDVPanel

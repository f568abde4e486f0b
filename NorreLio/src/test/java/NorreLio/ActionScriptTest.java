/*
 * Checks ActionScript recording and replay: a script built alongside edits on one matrix, written
 * with writeFile and read back by path, must give the same image on a fresh matrix. Further tests
 * cover crop fractions on a larger matrix and defaults for a missing file and bad values. Matrices
 * come from DicomFiles .short sidecars.
 */
package NorreLio;

import static org.junit.Assert.*;

import CalraLio.DicomFiles;
import CalraLio.Matrix16Bit;
import CalraLio.RIMatrix;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActionScriptTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private Matrix16Bit matrix(int w, int h) throws Exception
	{
		// newFile's ".tmp" suffix is what writeShort replaces with ".short".
		return Matrix16Bit.createMatrixFromShorts(DicomFiles.writeShort(tmp.newFile(), w, h));
	}

	private File script(String text) throws Exception
	{
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test public void writtenScriptReplaysTheSameImage() throws Exception
	{
		RIMatrix shown = matrix(64, 48);
		ActionScript s = new ActionScript();
		s.addAction(ActionScript.ACTION_FLIP_H);
		shown.flipImage(false);
		Rectangle crop = new Rectangle(16, 12, 32, 24);
		// The size is taken before cropping so the crop is stored as fractions: 16/64, 12/48,
		// 32/64 and 24/48 give 0.25, 0.25, 0.5 and 0.5.
		s.addCropAction(crop, shown.getFileDimension());
		shown.cropImage(crop);
		s.addAction(ActionScript.ACTION_ROTATE_CW);
		shown.rotateImage(true);
		s.addAction(ActionScript.ACTION_INVERT);
		shown.invert();
		shown.setWindowLevel(3000, 1800);
		s.updateWL(shown.getWindow(), shown.getLevel());
		assertTrue(s.toString().contains("CROP&0.25|0.25|0.5|0.5\n"));

		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		assertTrue(s.writeFile(w));
		w.close();
		RIMatrix replayed = matrix(64, 48);
		new ActionScript(f.getPath()).performActions(replayed);
		assertEquals(shown.getFileDimension(), replayed.getFileDimension());
		assertArrayEquals(shown.getImageData(), replayed.getImageData());
		assertEquals(1800, replayed.getLevel());
	}

	@Test public void cropFractionsScaleToTheFileSize() throws Exception
	{
		RIMatrix big = matrix(128, 96);
		// Row 24, column 32 is where 0.25 of 96 rows and 0.25 of 128 columns start, so it becomes
		// the top-left pixel after the crop.
		short corner = big.getData()[24][32];
		new ActionScript(script("CROP&0.25|0.25|0.5|0.5\n").getPath()).performActions(big);
		assertEquals(64, big.getWidth());
		assertEquals(48, big.getHeight());
		assertEquals(corner, big.getData()[0][0]);
		// missing numbers default to the whole image
		RIMatrix whole = matrix(64, 48);
		// Non-numeric fractions keep the whole 64-wide image.
		new ActionScript(script("CROP&x|y|z|w\n").getPath()).performActions(whole);
		assertEquals(64, whole.getWidth());
	}

	@Test public void defaultsForEmptyScriptsAndBadValues() throws Exception
	{
		RIMatrix m = matrix(64, 48);
		// A script path that does not exist gives an empty script whose defaults are window 4000
		// and level 2000.
		ActionScript empty = new ActionScript(new File(tmp.getRoot(), "none.script").getPath());
		assertTrue(empty.isEmpty());
		empty.performActions(m);
		assertEquals(4000, m.getWindow());
		assertEquals(2000, m.getLevel());
		assertTrue(empty.toString().startsWith("WINDOW&4000\nLEVEL&2000\n"));

		m = matrix(64, 48);
		// performActions returns a log; bad numbers keep the defaults and the unknown SPIN line is
		// reported last.
		String log = new ActionScript(script("WINDOW&abc\nLEVEL&\nSPIN\n").getPath()).performActions(m);
		assertEquals(4000, m.getWindow());
		assertEquals(2000, m.getLevel());
		assertTrue(log.endsWith("unable to perform action: SPIN"));
	}
}

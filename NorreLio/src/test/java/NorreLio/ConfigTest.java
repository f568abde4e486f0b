/*
 * Checks window/level preset lines in "name=window,level" form, and key=value config files read by
 * ConfigFileLoader from a local path and over HTTP from an in-process HttpServer.
 */
package NorreLio;

import static org.junit.Assert.*;

import Utility.ConfigFile;
import Utility.ConfigFileLoader;
import Utility.KeyValuePair;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void presetLines()
	{
		WindowLevelPreset p = new WindowLevelPreset("Lung=1500,424");
		assertEquals("Lung", p.getName());
		assertEquals(1500, p.getWindow());
		assertEquals(424, p.getLevel());
		assertEquals("_", new WindowLevelPreset("_=0,0").getName());
		// A commented line, a line without '=', and one with spaces instead of '=' and ',' are
		// each errors.
		assertTrue(new WindowLevelPreset("// Bone=1,2").isError());
		assertTrue(new WindowLevelPreset("_").isError());
		assertTrue(new WindowLevelPreset("Brain 80 1064").isError());
		p = new WindowLevelPreset("Odd=wide,low");
		// Non-numeric window and level both become 5.
		assertEquals(5, p.getWindow());
		assertEquals(5, p.getLevel());
	}

	@Test public void configFileLines() throws Exception
	{
		File f = tmp.newFile("DICOM.ini");
		FileWriter w = new FileWriter(f);
		// The data holds a commented line, one good line, two lines without '=', and CR given
		// twice.
		w.write("// JPGQuality=10\nJPGQuality=80\nx\nno delimiter\nCR=1\nCR=0\n");
		w.close();
		ConfigFile c = ConfigFileLoader.getHashTable(f.getPath());
		assertEquals(80, c.getInt("JPGQuality", 75));
		// The later CR=0 overrides CR=1.
		assertEquals(0, c.getInt("CR", 1));
		assertEquals(75, c.getInt("ThumbnailSize", 75));
		assertNotNull(c.get("ERROR_MESSAGE"));
		Vector v = ConfigFileLoader.getKVPVector(f.getPath());
		// The vector keeps both CR lines in file order, after JPGQuality=80, so element 1 is CR=1.
		assertEquals(3, v.size());
		assertEquals("CR=1", ((KeyValuePair) v.elementAt(1)).toString());
		assertNull(ConfigFileLoader.getHashTable(new File(tmp.getRoot(), "none.ini").getPath()));
	}

	@Test public void configFromHttpUrl() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back when building the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/viewer/", ex -> {
			byte[] body = "ThumbnailSize=Large\nWLPresets=presets.txt\n".getBytes();
			// Only paths ending in DICOM.ini get 200; others get 404 with the same body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("DICOM.ini") ? 200 : 404, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/viewer/";
			assertEquals("Large", ConfigFileLoader.getHashTable(base + "DICOM.ini").get("ThumbnailSize"));
			// The name is resolved against the base URL, and the file's two lines give two
			// entries.
			assertEquals(2, ConfigFileLoader.getKVPVector(new URL(base), "DICOM.ini").size());
			assertNull(ConfigFileLoader.getHashTable(base + "missing.ini"));
		}
		finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}

/*
 * Tests CSV reading, appending and line callbacks, recursive file search by wildcard, a name
 * filter that gathers names instead of returning files, and sectioned INI lookups with defaults.
 * Every test builds its input files in a fresh temporary folder through TestServer.write, then
 * reads them back.
 */
package com.evnonex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.util.file.CSV;
import com.evnonex.framework.util.file.FileList;
import com.evnonex.framework.util.file.FilenameFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CSV files, file lists, file name filters and sectioned INI files.
 */
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void csvReadsQuotedCommasAndEmptyFieldsAndAppends() throws Exception {
		// Input holds a quoted comma, an empty field and a blank line; array is expected to skip
		// the blank line.
		File csv = TestServer.write(new File(tmp.getRoot(), "a.csv"), "a,\"b,c\",,d\r\n\r\nx\r\n");
		assertEquals(Arrays.asList(Arrays.asList("a", "b,c", "", "d"), Arrays.asList("x")), CSV.array(csv.getPath(), ","));
		// The appended field with a comma reads back as one field, so append must quote it.
		assertEquals(1, CSV.append(csv.getPath(), new ArrayList<String>(Arrays.asList("k", "v,w"))));
		assertEquals(Arrays.asList("k", "v,w"), CSV.array(csv.getPath(), ",").get(2));

		final List<String> seen = new ArrayList<String>();
		new CSV() {
			public boolean readLine(String[] values) {
				seen.add(values.length + ":" + values[values.length - 1]);
				return true;
			}
		}.parse(csv.getPath());
		// In parse callbacks the blank line yields one empty value, and a comma inside a quoted
		// field appears as "$$".
		assertEquals(Arrays.asList("4:d", "1:", "1:x", "2:v$$w"), seen);
	}

	@Test
	public void fileListAndFilterMatchPatterns() throws Exception {
		for (String name : new String[] { "a.lic", "sub/b.lic", "sub/deep/lic.txt", "xlicx.dat" })
			TestServer.write(new File(tmp.getRoot(), name), "");
		// The search descends into subfolders and returns paths relative to the root with a
		// leading slash; its order is not fixed, hence the sort.
		List<String> suffix = new FileList().findFileList(tmp.getRoot().getPath(), "*.lic");
		Collections.sort(suffix);
		assertEquals(Arrays.asList("/a.lic", "/sub/b.lic"), suffix);
		// "lic*" matches only names starting with "lic", so the two ".lic" files do not match.
		assertEquals(Arrays.asList("/sub/deep/lic.txt"), new FileList().findFileList(tmp.getRoot().getPath(), "lic*"));
		assertEquals(4, new FileList().findFileList(tmp.getRoot().getPath(), "*lic*").size());
		// A file path rather than a folder gives no results.
		assertTrue(new FileList().findFileList(new File(tmp.getRoot(), "a.lic").getPath(), "*").isEmpty());

		ArrayList<String> names = new ArrayList<String>();
		// The filter records matching names in the list yet accepts nothing, so listFiles returns
		// an empty array.
		assertEquals(0, tmp.getRoot().listFiles(new FilenameFilter(names, "*.dat")).length);
		assertEquals(Arrays.asList("xlicx.dat"), names);
		names.clear();
		tmp.getRoot().listFiles(new FilenameFilter(names, "*"));
		// The root holds two files and the "sub" folder, all recorded.
		assertEquals(3, names.size());
	}

	@Test
	public void complexIniReadsSectionsWithDefaultsAndNumbers() throws Exception {
		// "pre=1" sits before any section; "0x10" should read as hex.
		File ini = TestServer.write(new File(tmp.getRoot(), "a.ini"), "pre=1\n[db]\nport=0x10\nname=main\nbad=x\n[web]\nport=80\n");
		ComplexINI conf = new ComplexINI(ini.getPath());
		// A missing file makes load return false.
		assertFalse(new ComplexINI(new File(tmp.getRoot(), "none.ini").getPath()).load());
		conf.load();
		assertEquals(16, conf.getProperty("[db]", "port", 1));
		assertEquals(80, conf.getProperty("[web]", "port", 1));
		assertEquals("main", conf.getProperty("[db]", "name", "x"));
		assertEquals("x", conf.getProperty("[none]", "name", "x"));
		assertEquals(7, conf.getProperty("[db]", "missing", 7));
		// A value that is not a number gives 0, not the default 7.
		assertEquals(0, conf.getProperty("[db]", "bad", 7));
	}
}

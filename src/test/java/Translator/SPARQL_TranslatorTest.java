/*
 * Tests the translator's Swing window from outside: start runs main, picks the showing frame and
 * keeps it in the window field, and close disposes it after each test. Tests fill text fields and
 * click buttons, then read the fields back. Both go through private fields of the window, found by
 * name through reflection. Because a click blocks until its action ends, any modal file chooser
 * must be answered by a timer that answerChooser sets up before the click opens the chooser.
 */
package Translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the window that main shows, under Xvfb, through its buttons and fields.
 */
public class SPARQL_TranslatorTest {

	static final String URI = "http://www.semanticweb.org/ontologies/2010/4/13/Teams_Ontology.owl";
	static final String EXAMPLE = "find team name that team a contains Teams and team contains Team_Name name . sort ascending name order";

	// Starts the program and takes the window it shows
	@Before
	public void start() throws Exception {
		SPARQL_Translator.main(new String[0]);
		// Only frames still showing count, so windows that earlier tests disposed are skipped; if
		// several show, the last one in the list wins.
		for (Frame f : Frame.getFrames())
			if (f instanceof SPARQL_Translator && f.isShowing())
				window = (SPARQL_Translator) f;
	}

	@After
	public void close() {
		// Disposing hides the frame, so the next test's lookup cannot pick this window again.
		window.dispose();
	}

	@Test
	public void startShowsTitleAndDefaultUri() {
		assertEquals("Natural language to SPARQL", window.getTitle());
		assertEquals(URI, text("tPrefix"));
	}

	@Test
	public void browseJoinsChosenFilesOrTellsOfCancel() throws Exception {
		// The timer must start before the click, since the click waits inside the modal chooser
		// until the timer answers it.
		answerChooser();
		click("browse");
		assertEquals("You canceled.", text("tFile"));

		// The space in "my dir" checks that a path with a space comes back whole, since File(URI)
		// decodes the resource URL's escapes.
		File one = resource("teams.owl"), two = resource("my dir/more.owl");
		answerChooser(one, two);
		click("browse");
		assertEquals(one.getPath() + ", " + two.getPath(), text("tFile"));
	}

	@Test
	public void importWritesPrefixLine() throws Exception {
		field("tName").setText("ex");
		click("importButton");
		// The expected line is "PREFIX ", the tName text, ": <", the tPrefix text and "#>" plus a
		// newline.
		assertEquals("PREFIX ex: <" + URI + "#>\n", text("aSPARQL"));
	}

	@Test
	public void translateAppendsRewrittenQuestion() throws Exception {
		field("tName").setText("ex");
		field("aSPARQL").setText("PREFIX ex: <x#>\n");
		// The query is added after the text already in the area, so the preset prefix line stays
		// at the front.
		assertEquals("PREFIX ex: <x#>\nSELECT ?team ?name WHERE{ ?team a  ex:Teams . ?team  ex:Team_Name ?name } ORDER BY ASC( ?name ) ",
				translate(EXAMPLE));
	}

	@Test
	public void translateRewritesTheWordAfterAKeyword() throws Exception {
		field("tName").setText("ex");
		// Each keyword decides the form of the word after it, and the keyword itself does not
		// appear in the output.
		assertEquals(" ex:Stadium ", translate("contains Stadium"));
		assertEquals("?name  = 'Arsenal') ", translate("name equals Arsenal"));
		assertEquals("?Capacity   > '5') ", translate("capacity greater than 5"));
		assertEquals("regex( ?name  ,'Ars') ", translate("only name named Ars"));
	}

	@Test
	public void goToResultShowsTheTableOfTheQuery() throws Exception {
		field("tFile").setText(resource("teams.owl").getPath());
		String table = result();
		assertTrue(table, table.indexOf("\"Arsenal\"") > 0);
		// Not ASCII: reads back unchanged though the tests' default charset is ISO-8859-1
		assertTrue(table, table.indexOf("\"Bayern München\"") > table.indexOf("\"Arsenal\""));
	}

	@Test
	public void goToResultReadsEveryChosenFile() throws Exception {
		answerChooser(resource("teams.owl"), resource("my dir/more.owl"));
		click("browse");
		String table = result();
		assertTrue(table, table.contains("\"Arsenal\"") && table.contains("\"Chelsea\""));
	}

	@Test
	public void clearEmptiesEveryFieldAndArea() throws Exception {
		field("tFile").setText("f");
		field("tName").setText("ex");
		field("aNL").setText("find team");
		field("aSPARQL").setText("SELECT");
		field("aResult").setText("r");
		click("reset");
		for (String name : new String[] { "tFile", "tName", "tPrefix", "aNL", "aSPARQL", "aResult" })
			assertEquals(name, "", text(name));
	}

	// Imports the prefix "ex", translates the example and runs it
	String result() throws Exception {
		field("tName").setText("ex");
		click("importButton");
		field("aNL").setText(EXAMPLE);
		click("translate");
		click("proceed");
		return text("aResult");
	}

	// Translates a question, and empties the SPARQL area after reading it
	String translate(String question) throws Exception {
		field("aNL").setText(question);
		click("translate");
		String sparql = text("aSPARQL");
		field("aSPARQL").setText("");
		return sparql;
	}

	/*
	 * Waits on a Swing timer for the modal file chooser, and approves the files, or cancels
	 * when none is given
	 */
	static void answerChooser(File... files) {
		new Timer(20, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					((Timer) e.getSource()).stop();
					// Takes the chooser as the first component in the dialog's content pane.
					JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
					if (files.length == 0)
						chooser.cancelSelection();
					else {
						chooser.setSelectedFiles(files);
						chooser.approveSelection();
					}
				}
		}).start();
	}

	static File resource(String name) throws Exception {
		// Resource names are resolved from the classpath root, and going through a URI decodes
		// spaces in the path.
		return new File(SPARQL_TranslatorTest.class.getResource("/" + name).toURI());
	}

	String text(String name) {
		return field(name).getText();
	}

	JTextComponent field(String name) {
		return (JTextComponent) member(name);
	}

	// Clicks a button on the event thread, and waits for its action to end
	void click(String name) throws Exception {
		// Because invokeAndWait blocks, whatever doClick triggers, a modal dialog included, has
		// ended before the caller reads any field.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) member(name)).doClick());
	}

	// Reads a private item of the window
	Object member(String name) {
		try {
			// Only fields declared in the window class itself are found, and a missing name fails
			// the test as IllegalStateException.
			Field f = SPARQL_Translator.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(window);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Set anew by start before every test.
	 */
	SPARQL_Translator window;
}

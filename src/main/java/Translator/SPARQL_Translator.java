/*
 * Swing window that turns a space-separated natural-language request into SPARQL text by word
 * substitution and runs that text against ontology files loaded into a Jena inference model.
 * Browse fills tFile with a ", "-joined path list, Import replaces aSPARQL with one PREFIX line
 * built from tName and tPrefix, Translate appends the rewritten words to aSPARQL, and Go to Result
 * reads tFile and aSPARQL and prints the result table in aResult. Import must come before
 * Translate, since Import overwrites the SPARQL area while Translate only appends to it. All state
 * is held in the Swing fields.
 */
package Translator;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class SPARQL_Translator extends javax.swing.JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;

	// Main program (calls to the interface)
	public static void main(String args[]) {
		new SPARQL_Translator().setVisible(true);
	}

	// Creates the interface with its title
	public SPARQL_Translator() {
		super("Natural language to SPARQL");
		// Builds every widget and wires each button to its own anonymous listener before main
		// makes the frame visible.
		initComponents();
	}

	// Creates the interface's items
	private void initComponents() {

		nL = new JLabel();
		translate = new JButton();
		file = new JLabel();
		tFile = new JTextField();
		browse = new JButton();
		prefix = new JLabel();
		// Preset namespace has no trailing '#'; Import and the "unique" rule in split add it.
		tPrefix = new JTextField("http://www.semanticweb.org/ontologies/2010/4/13/Teams_Ontology.owl");
		importButton = new JButton();
		sparql = new JLabel();
		proceed = new JButton();
		reset = new JButton();
		result = new JLabel();
		jScrollPane2 = new JScrollPane();
		aNL = new JTextArea();
		jScrollPane3 = new JScrollPane();
		aSPARQL = new JTextArea();
		jScrollPane4 = new JScrollPane();
		aResult = new JTextArea();
		uri = new JLabel();
		name = new JLabel();
		tName = new JTextField();

		// Closing the window ends the whole JVM, not only this frame.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		nL.setText("Natural Language");

		translate.setText("Translate");

		file.setText("File");

		browse.setText("Browse");

		prefix.setText("Prefix");

		importButton.setText("Import");

		sparql.setText("SPARQL");

		proceed.setText("Go to Result");

		reset.setText("Clear");

		result.setText("Result");

		// Rows and columns only set preferred sizes; the vertical layout then fixes each scroll
		// pane at 100 px high.
		aNL.setColumns(20);
		aNL.setRows(5);
		jScrollPane2.setViewportView(aNL);

		aSPARQL.setColumns(20);
		aSPARQL.setRows(5);
		jScrollPane3.setViewportView(aSPARQL);

		aResult.setColumns(20);
		aResult.setRows(5);
		jScrollPane4.setViewportView(aResult);

		uri.setText("URI");

		name.setText("Name");

		/*
		 * Action proceed: takes the sparql querry and creates the final result
		 */
		proceed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent but) {
				// Runs on the event thread, so the window does not repaint until loading and
				// querying return; an exception leaves aResult unchanged.
				SPARQLquerry();

			}
		});

		/*
		 * Action Browse: searches the selected ontology file
		 */
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent bro) {
				JFileChooser chooser = new JFileChooser();
				// Several files may be chosen; they are joined with ", ", the separator
				// SPARQLquerry splits on, e.g. a.owl and b.owl give "a.owl, b.owl".
				chooser.setMultiSelectionEnabled(true);
				int option = chooser.showOpenDialog(SPARQL_Translator.this);

				if (option == JFileChooser.APPROVE_OPTION) {
					File[] sf = chooser.getSelectedFiles();
					// Kept only if the dialog is approved with an empty selection.
					String filelist = "nothing";
					if (sf.length > 0)
						filelist = sf[0].getPath();
					for (int i = 1; i < sf.length; i++)
						filelist += ", " + sf[i].getPath();
					tFile.setText(filelist);
				} else if (tFile.getText().isEmpty()) {
					// Only when the field is empty: a cancel keeps the files chosen before.
					tFile.setText("You canceled.");
				}
			}
		});

		// Action import: takes the uri and ontology's name necessary for the
		// querry
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent bro) {
				// Replaces the whole SPARQL area, e.g. name "ex" and prefix P give "PREFIX ex:
				// <P#>" followed by a newline, which Translate then appends after.
				aSPARQL.setText("PREFIX " + tName.getText() + ": " + "<" + tPrefix.getText() + "#" + ">" + "\n");

			}
		});

		translate.addActionListener(new ActionListener() {

			// Action translate: replaces the keywords of the natural language
			// querry with SPARQL words
			@Override
			public void actionPerformed(ActionEvent e) {
				// split appends, so pressing Translate twice writes the translated words twice.
				split();
			}
		});

		/*
		 * Action reset: deletes all the textrareas and textfields and their
		 * contents
		 */
		reset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Also clears tPrefix's preset namespace, so Import after Clear gives "<#>" unless
				// a prefix is typed again.
				tFile.setText("");
				tName.setText("");
				tPrefix.setText("");
				aNL.setText("");
				aResult.setText("");
				aSPARQL.setText("");
			}
		});

		// Horizontally: a trailing-aligned label column, an 18 px gap, the fields and text areas,
		// then a column of Browse, Import and Clear; Translate and Go to Result sit 633 px in from
		// the left.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
									.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
										.addComponent(uri)
										.addComponent(file)
										.addComponent(sparql)
										.addComponent(nL)
										.addComponent(result)
										.addComponent(name))
									.addGap(18, 18, 18)
									.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
											.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addGroup(layout.createSequentialGroup()
													.addComponent(tFile, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
													.addGap(71, 71, 71))
												.addGroup(layout.createSequentialGroup()
													.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
														.addComponent(tPrefix, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
														.addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
														.addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
														.addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE))
													.addGap(75, 75, 75)))
											.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
											.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addComponent(browse, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
												.addComponent(importButton)
												.addComponent(reset))))
									.addComponent(tName, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
							.addComponent(prefix)))
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(633, 633, 633)
						.addComponent(translate, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE))
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(633, 633, 633)
						.addComponent(proceed, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				)
				.addContainerGap())
		);
		// Vertically the three text areas stack at a fixed 100 px each, and the labels are placed
		// by fixed gaps so they line up beside them.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addGap(97, 97, 97)
							.addComponent(prefix)
							.addGap(22, 22, 22)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(tPrefix, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
								.addComponent(importButton)
								.addComponent(uri)))
						.addGroup(layout.createSequentialGroup()
							.addGap(32, 32, 32)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(file)
								.addComponent(tFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(browse))
							.addGap(18, 18, 18)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(name)
								.addComponent(tName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
									.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
									.addGap(12, 12, 12)
									.addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
									.addGap(18, 18, 18)
									.addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
								.addGroup(layout.createSequentialGroup()
									.addGap(37, 37, 37)
									.addComponent(nL, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
									.addGap(96, 96, 96)
									.addComponent(sparql)
									.addGap(104, 104, 104)
									.addComponent(result)))
							.addContainerGap())
						.addGroup(layout.createSequentialGroup()
							.addGap(49, 49, 49)
							.addComponent(translate)
							.addGap(79, 79, 79)
							.addComponent(proceed)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(reset)
							.addGap(50, 50, 50))))
		);

		// Sizes the frame to the preferred sizes that the two layout groups give.
		pack();
	}

	public void actionPerformed(ActionEvent arg0) {

	}

	// Creates the final result line implementing the querry
	public void SPARQLquerry() {
		// Each path of Browse's ", "-joined list. "nothing" and "You canceled." are read as paths too.
		String[] SOURCE = tFile.getText().split(", ");

		// In-memory model with Jena's OWL micro rule reasoner, so the query also matches inferred
		// triples, not only those stated in the files.
		OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_MICRO_RULE_INF);

		// Always parsed as RDF/XML, whatever the file extension, each through its file URI.
		for (String path : SOURCE)
			model.read(new File(path).toURI().toString(), "RDF/XML");

		// The whole area is the query, including the PREFIX line that Import wrote.
		String queryString = aSPARQL.getText();

		// Invalid text throws here, before any execution object exists.
		Query query = QueryFactory.create(queryString);

		QueryExecution qe = QueryExecutionFactory.create(query, model);
		// Closed in finally, also when execSelect or the formatting throws.
		try {
			// Only SELECT queries work here; other query forms throw inside the try, and qe is
			// still closed.
			ResultSet results = qe.execSelect();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Writes the text table with the query's variables as columns.
			ResultSetFormatter.out(bos, results, query);

			// Decoded as UTF-8, the charset that ResultSetFormatter.out writes.
			aResult.setText(bos.toString(java.nio.charset.StandardCharsets.UTF_8));
		} finally {
			qe.close();
		}
	}

	// Creates a querry substituting the natural language's words with the SPARQL
	// words
	public void split() {

		// Splits on single spaces only, so a word joined to punctuation or a newline matches no
		// rule, e.g. "teams." stays as it is while "teams ." becomes "?team }"; double spaces give
		// empty words.
		String[] words = aNL.getText().split(" ");

		// Every word passes through all rules in order, so rule order matters: "and" becomes "."
		// only after the "." rule has run, so it stays "." instead of turning into "}".
		for (int i = 0; i < words.length; i++) {

			if (words[i].equals("find"))
				words[i] = "SELECT";

			if (words[i].equals("that"))
				words[i] = "WHERE{";

			if (words[i].equals("want"))
				words[i] = "OPTIONAL{";

			if (words[i].equals("but"))
				words[i] = ". FILTER";

			if (words[i].equals("only"))
				words[i] = "regex(";

			if (words[i].equals("sort"))
				words[i] = "ORDER BY";

			if (words[i].equals("ascending"))
				words[i] = "ASC(";

			if (words[i].equals("descending"))
				words[i] = "DESC(";

			// Needs a following word: as the last word it is left as it is. The next word is
			// rewritten before its own turn, e.g. name "ex" and "contains Arsenal" give
			// "ex:Arsenal", which no later rule matches.
			if (words[i].equals("contains") && i + 1 < words.length) {
				words[i] = "";
				words[i + 1] = tName.getText() + ":" + words[i + 1];
			}

			// Wraps the next word in a full IRI, e.g. prefix P and "unique Arsenal" give
			// "<P#Arsenal>"; as the last word it is left as it is.
			if (words[i].equals("unique") && i + 1 < words.length) {
				words[i] = "";
				words[i + 1] = "<" + tPrefix.getText() + "#" + words[i + 1] + ">";
			}

			if (words[i].equals("Teams"))
				words[i] = "?Teams";

			if (words[i].equals("Color"))
				words[i] = "?Color";

			if (words[i].equals("Stadium"))
				words[i] = "?Stadium";

			if (words[i].equals("League"))
				words[i] = "?League";

			if (words[i].equals("stadiums") || words[i].equals("stadium"))
				words[i] = "?stadium";

			if (words[i].equals("colors"))
				words[i] = "?color";

			if (words[i].equals("leagues"))
				words[i] = "?league";

			if (words[i].equals("teams") || words[i].equals("team"))
				words[i] = "?team";

			if (words[i].equals("name") || words[i].equals("teamname"))
				words[i] = "?name";

			if (words[i].equals("town"))
				words[i] = "?town";

			if (words[i].equals("country") || words[i].equals("Country"))
				words[i] = "?Country";

			if (words[i].equals("capacity") || words[i].equals("Capacity"))
				words[i] = "?Capacity";

			if (words[i].equals("established") || words[i].equals("Established"))
				words[i] = "?Established_Year";

			if (words[i].equals("founted") || words[i].equals("Founted"))
				words[i] = "?Foundation_Year";

			if (words[i].equals("leaguename") || words[i].equals("Lname"))
				words[i] = "?League_Name";

			if (words[i].equals("nickname") || words[i].equals("Nickname"))
				words[i] = "?Nickname";

			if (words[i].equals("stadiumname") || words[i].equals("Sname"))
				words[i] = "?Stadium_Name";

			// The next word becomes a quoted comparison ending in ")", e.g. "equals Arsenal" gives
			// "= 'Arsenal')".
			if (words[i].equals("equals") && i + 1 < words.length) {
				words[i] = "";
				words[i + 1] = "= '" + words[i + 1] + "')";
			}

			// Rewrites the word two ahead, skipping one: "greater than 50000" gives "", then
			// "than" becomes "" at its own turn through the filler rule, then "> '50000')"; with
			// fewer than two words after it, "greater" is left as it is.
			if (words[i].equals("greater") && i + 2 < words.length) {
				words[i] = "";
				words[i + 2] = "> '" + words[i + 2] + "')";
			}

			if (words[i].equals("less") && i + 2 < words.length) {
				words[i] = "";
				words[i + 2] = "< '" + words[i + 2] + "')";
			}

			// Both "the" and "is" give "=", so they can stand between a variable and a value.
			if (words[i].equals("the") || words[i].equals("is"))
				words[i] = "=";

			if (words[i].equals(".") || words[i].equals("!"))
				words[i] = "}";

			if (words[i].equals("and") || words[i].equals("additional"))
				words[i] = ".";

			if (words[i].equals("also"))
				words[i] = ";";

			// Filler words become empty, but each still appends one space below.
			if (words[i].equals("at") || words[i].equals("by") || words[i].equals("than") || words[i].equals("if")
					|| words[i].equals("you") || words[i].equals("show") || words[i].equals("me")
					|| words[i].equals("with") || words[i].equals("those"))
				words[i] = "";

			if (words[i].equals("OR"))
				words[i] = "||";

			if (words[i].equals("AND"))
				words[i] = "&&";

			// Builds the second argument of a regex call, e.g. "only name named Ars" gives "regex(
			// ?name ,'Ars')".
			if (words[i].equals("named") && i + 1 < words.length) {
				words[i] = "";
				words[i + 1] = ",'" + words[i + 1] + "')";
			}

			// A lone "'" word closes a parenthesis, the same as "order".
			if (words[i].equals("order") || words[i].equals("'"))
				words[i] = ")";

			if (words[i].equals("choose") || words[i].equals("from"))
				words[i] = "(";

			// Every word, even an emptied one, is appended with a trailing space after whatever
			// aSPARQL already holds.
			aSPARQL.append(words[i] + " ");
		}
	}

	// Variables of the interface's items
	private JTextArea aNL;
	/**
	 * Read-only in effect: SPARQLquerry writes the formatted result table here and Clear empties
	 * it.
	 */
	private JTextArea aResult;
	/**
	 * Shared by Import, which overwrites it, Translate, which appends to it, and Go to Result,
	 * which runs its text as the query.
	 */
	private JTextArea aSPARQL;
	private JButton browse;
	private JLabel file;
	private JButton importButton;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane4;

	private JLabel nL;
	private JLabel name;
	private JLabel prefix;
	private JButton proceed;
	private JButton reset;
	private JLabel result;
	private JLabel sparql;
	/**
	 * Read by SPARQLquerry as a ", "-separated list of file paths, so text typed in by hand must
	 * use the same separator.
	 */
	private JTextField tFile;
	/**
	 * Prefix label used both by Import's PREFIX line and by the "contains" rule in split.
	 */
	private JTextField tName;
	/**
	 * Namespace used both by Import and by the "unique" rule in split, each adding "#" after it.
	 */
	private JTextField tPrefix;
	private JButton translate;
	private JLabel uri;

}

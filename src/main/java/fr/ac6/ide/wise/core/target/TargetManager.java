/*
 * Serves the target data parsed from the targets.xml resource, plus DK locations held in a
 * PreferenceStore under the workspace's .metadata folder. It is a lazy singleton, so every caller
 * shares one in-memory document and one store. Lookups scan the document by tag and id. Boards
 * added by createNewBoard live only in that in-memory document. createBoardDefinitionFile copies a
 * board and its SoC into a project's board.xml.
 */
package fr.ac6.ide.wise.core.target;

import fr.ac6.ide.wise.core.target.parts.IDevKit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.PreferenceStore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The series, SoCs, boards and DKs read from the target data file, the boards made by the user
 * in this session, and the DK locations, kept in a preference file of the workspace.
 */
public class TargetManager {

	private static TargetManager instance;

	private final Element data;
	private final PreferenceStore dkLocations;

	private TargetManager() {
		// The resource is resolved relative to this class's package.
		try (InputStream in = TargetManager.class.getResourceAsStream("targets.xml")) {
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			File metadata = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".metadata").toFile();
			// Creates the folder so the store can later be saved to a file inside it.
			metadata.mkdirs();
			File file = new File(metadata, "fr.ac6.ide.wise.core.dk.prefs");
			dkLocations = new PreferenceStore(file.getPath());
			// Loads only an existing file, so a first run starts with an empty store instead of
			// failing to open a file that is not there.
			if (file.exists())
				dkLocations.load();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// The failure reaches the caller of getDefault, and instance stays null, so the next
			// getDefault call tries again.
			throw new IllegalStateException(e);
		}
	}

	public static synchronized TargetManager getDefault() {
		if (instance == null)
			instance = new TargetManager();
		return instance;
	}

	/**
	 * Returns the first element of that tag, in document order, whose id equals the given one, or
	 * null when none does.
	 */
	private TargetElement find(String tag, String id) {
		for (TargetElement element : TargetElement.<TargetElement>children(data, tag)) {
			if (element.getId().equals(id))
				return element;
		}
		return null;
	}

	/**
	 * Builds a new set on each call, so callers may change it; getActiveSeriesBoards removes from
	 * it. The LinkedHashSet keeps the document order for the viewers.
	 */
	private <T> Set<T> list(String tag) {
		return new LinkedHashSet<T>(TargetElement.<T>children(data, tag));
	}

	public Set<ISeries> getListSeries() {
		return list("series");
	}

	public Set<ISoc> getListSocs() {
		return list("soc");
	}

	public Set<IBoard> getListBoards() {
		return list("board");
	}

	public Set<IDevKit> getListDKs() {
		return list("dk");
	}

	/**
	 * @return the boards whose SoC belongs to the series, or every board when series is null
	 */
	public Set<IBoard> getActiveSeriesBoards(ISeries series) {
		Set<IBoard> boards = getListBoards();
		if (series != null)
			boards.removeIf(board -> find("soc", board.getSocId()).element.getParentNode() != ((TargetElement) series).element);
		return boards;
	}

	public IBoard getBoardFromId(String id) {
		return find("board", id);
	}

	public ISoc getSocFromId(String id) {
		return find("soc", id);
	}

	public List<String> getListSymbols(IBoard board) {
		return find("soc", board.getSocId()).getList("symbol");
	}

	/**
	 * @return the DK of the board's series, or null when the series has none
	 */
	public IDevKit getDK(IBoard board) {
		// The series is the SoC's parent element, and its dk attribute holds the id of a dk
		// element.
		Element series = (Element) find("soc", board.getSocId()).element.getParentNode();
		return find("dk", series.getAttribute("dk"));
	}

	public PreferenceStore getPreferenceStore() {
		return dkLocations;
	}

	public boolean isDKdefined(IDevKit dk) {
		// True only for a non-null DK whose stored location is non-empty and names an existing
		// directory. An unset key reads as an empty string from the store.
		return dk != null && !dkLocations.getString(dk.getId()).isEmpty() && getDKLocation(dk).isDirectory();
	}

	public File getDKLocation(IDevKit dk) {
		return new File(dkLocations.getString(dk.getId()));
	}

	/**
	 * The id is the user's name. The element is appended to the in-memory document only, so the
	 * board appears in later getListBoards calls during this session but is never written back to
	 * targets.xml.
	 */
	public IBoard createNewBoard(String name, String socId) {
		Element board = data.getOwnerDocument().createElement("board");
		board.setAttribute("id", name);
		board.setAttribute("name", name);
		board.setAttribute("soc", socId);
		data.appendChild(board);
		return new TargetElement(board);
	}

	/**
	 * Writes the board and its SoC (core, memories, symbols) to the board definition file of the
	 * project folder.
	 */
	public static void createBoardDefinitionFile(IBoard board, File projectFolder)
			throws ParserConfigurationException, SAXException, IOException, TransformerException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// A shallow import copies the board's attributes without its children and makes the board
		// the document root.
		Node root = doc.appendChild(doc.importNode(((TargetElement) board).element, false));
		// A deep import copies the SoC with its nested memories and symbols. It is placed under
		// the board, so board.xml holds board > soc.
		root.appendChild(doc.importNode(getDefault().find("soc", board.getSocId()).element, true));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Overwrites any existing board.xml. If a directory already has that name, the write fails
		// and the exception propagates.
		transformer.transform(new DOMSource(doc), new StreamResult(new File(projectFolder, "board.xml")));
	}

}

/*
 * Wraps one DOM element of the target data so a single class can serve as any of the target
 * interfaces. Each getter reads a named attribute or the elements of a given tag beneath it. The
 * static children helper turns a tag's elements into wrappers, and TargetManager builds all its
 * lists and lookups on it.
 */
package fr.ac6.ide.wise.core.target;

import fr.ac6.ide.wise.core.target.parts.IDevKit;
import fr.ac6.ide.wise.core.target.parts.IFirmware;
import fr.ac6.ide.wise.core.target.parts.IMemory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One element of the target data (series, SoC, board, memory, DK or firmware), seen through the
 * interface of its kind: each getter reads an attribute or the child elements of that name.
 */
class TargetElement implements ISeries, ISoc, IBoard, IMemory, IDevKit, IFirmware {

	final Element element;

	TargetElement(Element element) {
		this.element = element;
	}

	/**
	 * The unchecked cast holds for every interface this class implements. getElementsByTagName
	 * searches all descendants in document order, not only direct children.
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> children(Element parent, String tag) {
		List<T> list = new ArrayList<T>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			// A new wrapper is made on each call, so two calls give different objects for the same
			// element.
			list.add((T) new TargetElement((Element) nodes.item(i)));
		}
		return list;
	}

	@Override
	public String getId() {
		// A missing attribute reads as an empty string under the DOM rules, not as null; the same
		// holds for the other attribute getters.
		return element.getAttribute("id");
	}

	@Override
	public String getName() {
		return element.getAttribute("name");
	}

	@Override
	public String getSocId() {
		return element.getAttribute("soc");
	}

	@Override
	public String getCore() {
		return element.getAttribute("core");
	}

	@Override
	public String getSize() {
		return element.getAttribute("size");
	}

	@Override
	public String getAddress() {
		return element.getAttribute("address");
	}

	@Override
	public List<IMemory> getListMemories() {
		return children(element, "memory");
	}

	@Override
	public IFirmware getFirmware(IFirmware.Type type) {
		for (TargetElement firmware : TargetElement.<TargetElement>children(element, "firmware")) {
			// Matches the firmware's type attribute against the enum constant's name, for example
			// "HAL_LIB".
			if (firmware.element.getAttribute("type").equals(type.name()))
				return firmware;
		}
		return null;
	}

	@Override
	public List<String> getList(String part) {
		List<String> list = new ArrayList<String>();
		for (TargetElement child : TargetElement.<TargetElement>children(element, part)) {
			// Trimmed, so whitespace and line breaks around an element's text in the XML do not
			// end up in paths or symbols.
			list.add(child.element.getTextContent().trim());
		}
		return list;
	}

}

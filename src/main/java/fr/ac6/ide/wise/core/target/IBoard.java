package fr.ac6.ide.wise.core.target;

/**
 * A board of the target data, or one made by the user; it names its SoC by id.
 */
public interface IBoard {

	String getId();

	String getName();

	String getSocId();

}

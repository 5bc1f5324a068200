package fr.ac6.ide.wise.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Images of the wizards: the banner's art is missing, so a blank image stands in for it.
 */
public class UiImages {

	public static final Image WISE_STUDIO_WIZARD_IMAGE = new Image(Display.getDefault(), 75, 66);

}

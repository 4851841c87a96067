/*
 * An empty JLabel subtype with no added behaviour.
 */
package dorbevio;

import javax.swing.JLabel;

class Annotation extends JLabel {
}

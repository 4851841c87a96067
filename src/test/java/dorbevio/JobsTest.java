/*
 * Drives the whole program end to end through Swing: each test starts with a fresh main window
 * built on the event dispatch thread, clicks its menu items, sends synthetic mouse and key events
 * to the map and the tab strip, and answers the dialogs these actions open. A modal dialog keeps
 * the edt call that opened it from returning, so each dialog's answer is armed with choose or
 * answer before the action that shows it and runs later from a timer. Helpers find components by
 * walking the container tree, and every interaction goes through edt so that failures on the event
 * thread surface in the test.
 */
package dorbevio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of the program, driven through its menus, the map's mouse events and its dialogs.
 */
@Timeout(60)
class JobsTest {
    /**
     * JUnit gives each test its own temporary directory for images, exports and saved projects.
     */
    @TempDir
    File dir;
    /**
     * Reassigned by showingMain and by the restart test, so later helpers read the window under
     * test.
     */
    Main main;

    @BeforeEach
    void start() throws Exception {
        // Built on the event thread, where Swing components must be created.
        edt(() -> {
            main = new Main();
            main.setVisible(true);
        });
    }

    @AfterEach
    void stop() throws Exception {
        edt(() -> {
            // Disposes every window, including dialogs and adjacency-list frames still open, so
            // none carries into the next test.
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    @Test
    void startOpensWindowWithMenusAndIcons() throws Exception {
        // The window made in start is dropped so that showingMain finds the one Main.main opens.
        edt(() -> main.dispose());
        Main.main(new String[0]);
        // The window may appear only after main returns, so this polls up to 100 times at 100 ms,
        // about ten seconds.
        for (int i = 0; i < 100 && !showingMain(); i++) Thread.sleep(100);
        assertTrue(showingMain());
        edt(() -> {
            List<String> menus = new ArrayList<>();
            for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) menus.add(main.getJMenuBar().getMenu(i).getText());
            assertEquals(List.of("File", "Adjacency list", "Map"), menus);
            assertEquals("Graph generator", main.getTitle());
        });
        assertNotNull(Main.class.getResource("images/cross.png"));
        // Both icons are expected to be 16 pixels wide.
        assertEquals(16, Main.NODE_ICON.getIconWidth());
        assertEquals(16, Main.tabIcon.getIconWidth());
    }

    @Test
    void newProjectAddsTab() throws Exception {
        // Two clicks give two tabs; the second, at index 1, is expected to be Map2, selected and
        // named in the window title.
        edt(() -> menu("New project").doClick());
        edt(() -> menu("New project").doClick());
        edt(() -> {
            assertEquals("Map2", tabs().getTitleAt(1));
            assertEquals("Graph generator Map2", main.getTitle());
        });
    }

    @Test
    void useMapImageShowsImageAndIgnoresNonImagesAndCancel() throws Exception {
        // A text file named .png passes the extension filter but holds no image.
        File notAnImage = new File(dir, "notes.png");
        Files.writeString(notAnImage.toPath(), "no image here");
        // Armed before the click, because the click blocks until the modal chooser closes.
        choose(mapImage());
        edt(() -> menu("Use map image...").doClick());
        edt(() -> {
            // Exactly one tab is expected afterwards, and the map's preferred height follows the
            // 300x200 image.
            assertEquals(1, tabs().getTabCount());
            assertEquals(300, panel().getProject().imageData.getWidth());
            assertEquals(200, map().getPreferredSize().height);
        });
        BufferedImage shown = panel().getProject().imageData;
        // Neither the non-image nor a cancelled chooser may replace the shown image, which the
        // final check compares by identity.
        choose(notAnImage);
        edt(() -> menu("Use map image...").doClick());
        choose(null);
        edt(() -> menu("Use map image...").doClick());
        assertSame(shown, panel().getProject().imageData);
    }

    @Test
    void traceRoadAddsEdgeWithTypedLengthAndEmptyName() throws Exception {
        traceProject();
        ProjectData project = panel().getProject();
        assertEquals(1, project.adjacencyList.edges.size());
        Edge edge = project.adjacencyList.edges.get(0);
        // The edge keeps the typed 120, not the traced 100.
        assertEquals(120, edge.length);
        assertEquals("", edge.comment);
        assertEquals("A", edge.node1.name);
        assertEquals(2, nodeLabels().size());
        // Once the edge is added, the traced path is expected to be cleared.
        assertTrue(map().roadFlowIndicatorLayer.getPath().isEmpty());

        // From node B on: its name is preset and the known names are offered; Cancel adds nothing.
        List<Object> offered = new ArrayList<>();
        // The click at (5,5) lands inside node B's label, so the next path starts at B.
        edt(() -> click(nodeLabels().get(1), 5, 5, 1, MouseEvent.BUTTON1));
        edt(() -> move(map(), 250, 100));
        // The answer records the preselected start name and every offered item before cancelling.
        answer(EdgeInput.class, d -> {
            JComboBox<?> start = find(d, JComboBox.class).get(0);
            offered.add(start.getSelectedItem());
            for (int i = 0; i < start.getItemCount(); i++) offered.add(start.getItemAt(i));
            button(d, "Cancel").doClick();
        });
        edt(() -> click(map(), 250, 100, 1, MouseEvent.BUTTON1));
        // B preselected, then A and B as the offered items.
        assertEquals(List.of("B", "A", "B"), offered);
        assertEquals(1, project.adjacencyList.edges.size());

        // Past the image's edge the path stops. A cleared length leaves the dialog open, and
        // closing its window adds nothing.
        edt(() -> click(map(), 290, 50, 1, MouseEvent.BUTTON1));
        // x 320 lies past the 300-pixel-wide image, so the path cannot be complete.
        edt(() -> move(map(), 320, 50));
        assertFalse(map().roadFlowIndicatorLayer.isPathComplete());
        answer(EdgeInput.class, d -> {
            ((EdgeInput) d).setStartNodeName("C").setEndNodeName("D");
            for (Component c : d.getContentPane().getComponents())
                if (c instanceof JTextField) {
                    ((JTextField) c).setText("");
                    // setText fires no key event, so a backspace release follows it for listeners
                    // that react to typing in the length field.
                    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_BACK_SPACE,
                            KeyEvent.CHAR_UNDEFINED));
                }
            // Closes the window instead of pressing Ok or Cancel; the edge count must stay 1.
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        });
        edt(() -> click(map(), 320, 50, 1, MouseEvent.BUTTON1));
        assertEquals(1, project.adjacencyList.edges.size());
    }

    @Test
    void shiftOnTabStripMakesPathStraight() throws Exception {
        choose(mapImage());
        edt(() -> menu("Use map image...").doClick());
        // With Shift held on the tab strip, the path to (150,160), 60 pixels below the road, is
        // expected to be complete, which a straight line allows.
        edt(() -> tabs().dispatchEvent(new KeyEvent(tabs(), KeyEvent.KEY_PRESSED, 0,
                KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED)));
        // The release sits in finally so Shift is let go before the last check even when the
        // assertion fails.
        try {
            edt(() -> click(map(), 50, 100, 1, MouseEvent.BUTTON1));
            edt(() -> move(map(), 150, 160));
            assertTrue(map().roadFlowIndicatorLayer.isPathComplete());
        } finally {
            // A real key release carries the extended key code that the program reads.
            edt(() -> tabs().dispatchEvent(new KeyEvent(tabs(), KeyEvent.KEY_RELEASED, 0, 0,
                    KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED) {
                @Override
                public int getExtendedKeyCode() {
                    return KeyEvent.VK_SHIFT;
                }
            }));
        }
        // A one-pixel move makes the path recompute without Shift, and off the road it no longer
        // completes.
        edt(() -> move(map(), 150, 161));
        assertFalse(map().roadFlowIndicatorLayer.isPathComplete());
    }

    @Test
    void calibrateSetsScaleFromTwoClicks() throws Exception {
        choose(mapImage());
        edt(() -> menu("Use map image...").doClick());
        edt(() -> menu("Calibrate...").doClick());
        // The first calibration click anchors the rectangle at (200,20); moving to (230,60) gives
        // width 30 and height 40.
        edt(() -> click(map(), 200, 20, 1, MouseEvent.BUTTON1));
        edt(() -> move(map(), 230, 60));
        assertTrue(map().transparentRectangle.isVisible());
        assertEquals(new Rectangle(200, 20, 30, 40), map().transparentRectangle.getBounds());
        answer(ScaleDialog.class, d -> {
            List<JTextField> fields = find(d, JTextField.class);
            // The fields come in left, top, right, bottom order, so index 2 is Right, seeded with
            // the second click's x of 250.
            assertEquals("250.0", fields.get(2).getText());
            // A field that holds no number keeps the dialog open with a message.
            fields.get(0).setText("west");
            // The error message is itself modal, so its answer is armed before Ok; it runs nested
            // inside this answer while the message's loop pumps events.
            answer(JOptionPane.class, message -> message.dispose());
            button(d, "Ok").doClick();
            // "west" in Left keeps the dialog showing.
            assertTrue(d.isShowing());
            setTexts(fields, "0", "0", "500", "500");
            button(d, "Ok").doClick();
        });
        edt(() -> click(map(), 250, 70, 1, MouseEvent.BUTTON1));
        assertFalse(map().transparentRectangle.isVisible());
        // Pixels (200,20) to (250,70) map to world (0,0) to (500,500): 500 / 50 = 10 on each axis,
        // so one pixel is 10 world units.
        assertEquals(10, panel().getProject().mapScale.getWorldLength(1), 1e-9);
    }

    @Test
    void adjacencyListEditsChangeProjectAndLabels() throws Exception {
        traceProject();
        edt(() -> menu("Show...").doClick());
        edt(() -> {
            JTable table = null;
            for (Frame f : Frame.getFrames())
                if (f instanceof AdjacencyListFrame && f.isShowing()) table = find(f, JTable.class).get(0);
            // Column 0 is the first node's name, column 1 its x (the label moves to 60 - 8 below),
            // column 8 the bidirectional flag.
            assertEquals(1, table.getRowCount());
            table.setValueAt("Harbour", 0, 0);
            table.setValueAt(60.0, 0, 1);
            table.setValueAt(false, 0, 8);
        });
        Edge edge = panel().getProject().adjacencyList.edges.get(0);
        assertEquals("Harbour", edge.node1.name);
        assertFalse(edge.bidirectional);
        NodeLabel label = nodeLabels().get(0);
        assertTrue(label.getToolTipText().startsWith("Harbour @[60.00"));
        // The label is expected 8 pixels left of the node's new x of 60.
        assertEquals(60 - 8, label.getX());
    }

    @Test
    void exportWritesScaledAdjacencyList() throws Exception {
        Locale locale = Locale.getDefault();
        // The expected lines still use a period, so the export must format numbers independently
        // of the default locale.
        Locale.setDefault(Locale.GERMANY); // writes a decimal comma
        try {
            traceProject();
            // 120 pixels times 10 world units a pixel gives 1200.00, and the two-way road is
            // written as two directed edges, 0 to 1 and 1 to 0.
            assertEquals(List.of("# Name: Map1", "# Directional edges: 2", "# M indicates Meta data",
                    "# Vertex ID:Name", "M 0 A", "M 1 B", "# VertexID VertexID Length [Description]",
                    "0 1 1200.00 []", "1 0 1200.00 []"), export());
        } finally {
            // Restores the locale so later tests in the same JVM are unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    void saveAsksForFileAndCancelWritesNothing() throws Exception {
        traceProject();
        File file = new File(dir, "roads.grp");
        // A project never saved before is expected to ask for a file, and cancelling writes
        // nothing.
        choose(null);
        edt(() -> menu("Save project").doClick());
        assertFalse(file.exists());
        choose(file);
        edt(() -> menu("Save project").doClick());
        // Read back with Java serialization as a single ProjectData object holding the edges, the
        // image and the scale.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            ProjectData saved = (ProjectData) in.readObject();
            assertEquals(1, saved.adjacencyList.edges.size());
            assertEquals(300, saved.imageData.getWidth());
            assertEquals(10, saved.mapScale.getWorldLength(1), 1e-9);
        }
        // A file that can't be written is reported and not offered as recent.
        File unwritable = new File(dir, "missing/roads.grp");
        List<String> messages = new ArrayList<>();
        // The missing parent directory makes writing fail; an error titled "Save project" is
        // expected, and the file must not join the recent list.
        choose(unwritable);
        answer(JOptionPane.class, d -> {
            messages.add(d.getTitle());
            d.dispose();
        });
        edt(() -> menu("Save project As...").doClick());
        assertEquals(List.of("Save project"), messages);
        assertFalse(main.recentFiles.contains(unwritable));
    }

    @Test
    void openedProjectKeepsScaleAndRoads() throws Exception {
        traceProject();
        List<String> before = export();
        // Saved and then opened from the same file; the opened copy is expected in a second tab,
        // selected.
        choose(new File(dir, "roads.grp"));
        edt(() -> menu("Save project As...").doClick());
        choose(new File(dir, "roads.grp"));
        edt(() -> menu("Open project...").doClick());
        edt(() -> assertEquals(1, tabs().getSelectedIndex()));
        assertEquals(1, panel().getProject().adjacencyList.edges.size());
        assertEquals(2, nodeLabels().size());
        // Identical export lines show that the scale and the roads survived the round trip.
        assertEquals(before, export());
        // A file that holds anything but a project opens nothing.
        File other = new File(dir, "other.grp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
            // A serialized Date is a valid object stream but not a project, so the tab count must
            // stay 2.
            out.writeObject(new Date(0));
        }
        choose(other);
        edt(() -> menu("Open project...").doClick());
        edt(() -> assertEquals(2, tabs().getTabCount()));
    }

    @Test
    void openRecentKeepsFilesAcrossRestarts() throws Exception {
        traceProject();
        File file = new File(dir, "recent.grp");
        choose(file);
        edt(() -> menu("Save project As...").doClick());
        edt(() -> {
            // dispose alone sends no closing event, so the listeners are called by hand, letting
            // the program store its recent files before the next Main reads them.
            for (WindowListener l : main.getWindowListeners())
                l.windowClosing(new WindowEvent(main, WindowEvent.WINDOW_CLOSING));
            main.dispose();
            main = new Main();
            main.setVisible(true);
        });
        // The first Open recent item is expected to be the file saved before the restart.
        edt(() -> ((JMenu) menu("Open recent")).getItem(0).doClick());
        assertEquals(file, panel().getProject().lastSavedAs);
        assertEquals(1, panel().getProject().adjacencyList.edges.size());
    }

    @Test
    void doubleClickOnTabRenamesProject() throws Exception {
        traceProject();
        answer(JOptionPane.class, d -> {
            find(d, JTextField.class).get(0).setText("Harbour");
            button(d, "OK").doClick();
        });
        // A double left-click at the tab's centre opens the rename dialog answered above.
        edt(() -> clickTab(0, 2, MouseEvent.BUTTON1));
        edt(() -> {
            assertEquals("Harbour", tabs().getTitleAt(0));
            assertEquals("Graph generator Harbour", main.getTitle());
        });
        assertEquals("# Name: Harbour", export().get(0));
    }

    @Test
    void rightClickClosesTabAndLeavesOtherActive() throws Exception {
        traceProject();
        edt(() -> menu("New project").doClick());
        choose(mapImage());
        edt(() -> menu("Use map image...").doClick());
        // A right-click on tab 0 closes it and leaves Map2 selected, as the title shows.
        edt(() -> clickTab(0, 1, MouseEvent.BUTTON3));
        edt(() -> assertEquals("Graph generator Map2", main.getTitle()));
        assertEquals("# Name: Map2", export().get(0));
        answer(JOptionPane.class, d -> {
            find(d, JTextField.class).get(0).setText("Harbour");
            button(d, "OK").doClick();
        });
        edt(() -> clickTab(0, 2, MouseEvent.BUTTON1));
        assertEquals("Harbour", panel().getProject().name);
        // With every tab closed, a map image gets a new project.
        edt(() -> clickTab(0, 1, MouseEvent.BUTTON3));
        // With no tab open, the map image is expected to create a new project.
        choose(mapImage());
        edt(() -> menu("Use map image...").doClick());
        assertEquals(300, panel().getProject().imageData.getWidth());
    }

    /** New project, map image, calibration to 10 world units a pixel, and one road A-B typed as 120 long. */
    void traceProject() throws Exception {
        // Calibrates with the clicks (200,20) and (250,70), as in the calibration test, giving 10
        // world units a pixel.
        choose(mapImage());
        edt(() -> menu("Use map image...").doClick());
        edt(() -> menu("Calibrate...").doClick());
        edt(() -> click(map(), 200, 20, 1, MouseEvent.BUTTON1));
        answer(ScaleDialog.class, d -> {
            setTexts(find(d, JTextField.class), "0", "0", "500", "500");
            button(d, "Ok").doClick();
        });
        edt(() -> click(map(), 250, 70, 1, MouseEvent.BUTTON1));
        // The path from (50,100) to (150,100) runs along the drawn road, 100 pixels, shown as
        // 100.0 in the length field.
        edt(() -> click(map(), 50, 100, 1, MouseEvent.BUTTON1));
        edt(() -> move(map(), 150, 100));
        assertTrue(map().roadFlowIndicatorLayer.isPathComplete());
        answer(EdgeInput.class, d -> {
            EdgeInput input = (EdgeInput) d;
            input.setStartNodeName("A");
            input.setEndNodeName("B");
            for (Component c : d.getContentPane().getComponents())
                if (c instanceof JTextField) {
                    assertEquals("100.0", ((JTextField) c).getText());
                    ((JTextField) c).setText("120");
                }
            button(d, "Ok").doClick();
        });
        // The click on the path's end opens the edge dialog answered above.
        edt(() -> click(map(), 150, 100, 1, MouseEvent.BUTTON1));
    }

    List<String> export() throws Exception {
        // Exports the selected project through the menu to export.txt in the temp directory and
        // returns the written lines.
        File file = new File(dir, "export.txt");
        choose(file);
        edt(() -> menu("Export...").doClick());
        return Files.readAllLines(file.toPath());
    }

    File mapImage() throws Exception {
        // A 300x200 white image with a black 7-pixel band from x 20 to 279, centred on y 100,
        // written as PNG.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.black);
        g.fillRect(20, 97, 260, 7); // a road along y = 100
        g.dispose();
        File file = new File(dir, "map.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    boolean showingMain() {
        // Also stores the found window in main, so that helpers use the window Main.main opened.
        for (Frame f : Frame.getFrames())
            if (f instanceof Main && f.isShowing()) {
                main = (Main) f;
                return true;
            }
        return false;
    }

    /**
     * Matches top-level menus by text first, then their direct items; items inside submenus are
     * not searched.
     */
    JMenuItem menu(String text) {
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            JMenu m = main.getJMenuBar().getMenu(i);
            if (m.getText().equals(text)) return m;
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j).getText().equals(text)) return m.getItem(j);
        }
        throw new AssertionError("no menu " + text);
    }

    JTabbedPane tabs() {
        return find(main, JTabbedPane.class).get(0);
    }

    MapPanel panel() {
        // Assumes the selected tab's component is a MapPanel.
        return (MapPanel) tabs().getSelectedComponent();
    }

    MapAnnotatedImageLabel map() {
        return find(panel(), MapAnnotatedImageLabel.class).get(0);
    }

    List<NodeLabel> nodeLabels() {
        return find(map().annotationPanel, NodeLabel.class);
    }

    void clickTab(int index, int count, int button) {
        // Clicks the centre of the tab's bounds so the event lands on that tab.
        Rectangle r = tabs().getBoundsAt(index);
        click(tabs(), r.x + r.width / 2, r.y + r.height / 2, count, button);
    }

    static void click(Component c, int x, int y, int count, int button) {
        // dispatchEvent delivers the click straight to the component's listeners, with no press or
        // release before it.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false, button));
    }

    static void move(Component c, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false, MouseEvent.NOBUTTON));
    }

    static void setTexts(List<JTextField> fields, String... texts) {
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
    }

    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class))
            if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    /** The next file chooser to show selects the file, or is cancelled when it is null. */
    static void choose(File file) {
        // The chooser sits inside its dialog, so it is looked up among the dialog's components.
        answer(JFileChooser.class, d -> {
            JFileChooser chooser = find(d, JFileChooser.class).get(0);
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    /** Runs the answer on the next showing dialog that is or holds the given type. */
    static void answer(Class<?> type, Consumer<JDialog> answer) {
        // A 50 ms repeating timer polls on the event thread; it keeps firing while a modal
        // dialog's loop pumps events, so it can answer a dialog that blocks an edt call.
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            // A window matches if it is of the type itself, like ScaleDialog, or holds it, like
            // the JOptionPane or JFileChooser inside a wrapping dialog.
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog
                        && (type.isInstance(w) || !find((JDialog) w, type).isEmpty())) {
                    // Stopped before the answer runs, so it answers only once even if the answer
                    // opens another dialog.
                    timer.stop();
                    answer.accept((JDialog) w);
                    return;
                }
        });
        timer.start();
    }

    static <T> List<T> find(Container c, Class<T> type) {
        // Depth-first in the order children were added, nested ones included; the test indices
        // such as fields.get(2) depend on this order.
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(find((Container) child, type));
        }
        return found;
    }

    interface Job {
        /**
         * Like Runnable, but allowed to throw checked exceptions.
         */
        void run() throws Exception;
    }

    static void edt(Job job) throws Exception {
        // A one-element array lets the lambda hand the throwable back to the calling thread.
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Errors, failed assertions among them, are rethrown as they are; anything else is cast to
        // Exception.
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] != null) throw (Exception) failure[0];
    }
}

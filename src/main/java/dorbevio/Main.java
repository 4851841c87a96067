/*
 * Builds the main window, which keeps one tab per map project and wires the menus to creating,
 * opening, saving, imaging, calibrating and exporting those projects. Each tab holds a MapPanel
 * wrapping a ProjectData, and activeProject caches the selected tab index; every change to the
 * tabs is followed by updateActiveProject so that the menu handlers, which read the project
 * through that index, see the right one. Projects are written and read with Java object
 * serialization, and reading accepts only a fixed list of classes. Recently used files live in
 * recentFiles, most recent first and capped at MAX_RECENT_FILES; they are loaded from user
 * Preferences at startup and written back when the window closes, and the Open recent submenu is
 * rebuilt from the list whenever it changes. Holding Shift while the tab pane has focus switches a
 * static color-matching tolerance in RoadFlowIndicatorLayer.
 */
package dorbevio;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Main frame of the program.
 */
public class Main extends JFrame {
    /**
     * Ordered most recent first, with no duplicates (as judged by File.equals) and at most
     * MAX_RECENT_FILES entries, as kept by updateRecentlyUsed.
     */
    final List<File> recentFiles = new ArrayList<>();
    public static final String RECENTLY_USED_PREFIX = "Recent";
	public static final String PROJECT_DEFAULT_NAME = "Map";
	public static final String APP_TITLE = "Graph generator";
	/**
	 * Static, but assigned only in the Main constructor, so it stays null until the first Main is
	 * built.
	 */
	public static ImageIcon NODE_ICON;
    /**
     * Its size drives default project names, so it counts every project created or opened, not the
     * tabs currently shown.
     */
    private ProjectList projects;
	public static ImageIcon tabIcon;
	/**
	 * Index of the selected tab, or -1 when no tab is selected, as returned by
	 * JTabbedPane.getSelectedIndex.
	 */
	private int activeProject;
	public static final int MAX_RECENT_FILES = 5;
	private JMenu adjacencyListMenuBar;
	private JMenuItem calibrateMapMenu;
	private JMenuItem exportAdjacencyListMenuItem;
	private JMenu fileMenuBar;
	private JMenuBar mainMenuBar;
	private JMenu mapMenuBar;
	private JMenuItem newProjectMenu;
	private JMenuItem openMapImageMenu;
	private JMenuItem openProjectMenu;
	private JTabbedPane projectsTabbedPane;
	private JMenu recentProjectsMenu;
	private JMenuItem saveProjectAsMenu;
	private JMenuItem saveProjectMenu;
	private JMenuItem showAdjacencyListMenu;
	
	/** Creates new form Main */
	public Main() {
		// Resources are looked up relative to this class's package; when one is not on the
		// classpath, a path relative to the working directory is used instead.
		URL tabIconURL = Main.class.getResource("images/tabicon.png");
        URL crossIconURL = Main.class.getResource("images/cross.png");
		if (tabIconURL != null) {
			tabIcon = new ImageIcon(tabIconURL);
		} else {
			tabIcon = new ImageIcon(DEVELOPMENT_TAB_ICON);
		}
        if (crossIconURL != null) {
            NODE_ICON = new ImageIcon(crossIconURL);
        } else {
            NODE_ICON = new ImageIcon(DEVELOPMENT_CROSS_ICON);
        }
		// Must run before updateActiveProject, readRecentlyUsedPreferences and setShiftListener,
		// since all three use the tabbed pane or the recent menu that it creates.
		initComponents();
		projects = new ProjectList();
		updateActiveProject();
		// Tooltips appear after 100 ms instead of the default delay.
		ToolTipManager.sharedInstance().setInitialDelay(100);
        readRecentlyUsedPreferences();
		setShiftListener();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//
	private void initComponents() {

		projectsTabbedPane = new JTabbedPane();
		mainMenuBar = new JMenuBar();
		fileMenuBar = new JMenu();
		newProjectMenu = new JMenuItem();
		openProjectMenu = new JMenuItem();
		recentProjectsMenu = new JMenu();
		openMapImageMenu = new JMenuItem();
		saveProjectMenu = new JMenuItem();
		saveProjectAsMenu = new JMenuItem();
		adjacencyListMenuBar = new JMenu();
		showAdjacencyListMenu = new JMenuItem();
		exportAdjacencyListMenuItem = new JMenuItem();
		mapMenuBar = new JMenu();
		calibrateMapMenu = new JMenuItem();

		// The windowClosing listener runs before the exit, which gives formWindowClosing time to
		// persist the recent-files list.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		projectsTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		projectsTabbedPane.setFont(new Font("Cantarell", Font.PLAIN, 15)); // NOI18N
		projectsTabbedPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				projectsTabbedPaneMouseClicked(evt);
			}
		});

		fileMenuBar.setText("File");

		newProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		newProjectMenu.setText("New project");
		newProjectMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				newProjectMenuActionPerformed(evt);
			}
		});
		fileMenuBar.add(newProjectMenu);

		openProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		openProjectMenu.setText("Open project...");
		openProjectMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				openProjectMenuActionPerformed(evt);
			}
		});
		fileMenuBar.add(openProjectMenu);

		recentProjectsMenu.setText("Open recent");
		fileMenuBar.add(recentProjectsMenu);

		openMapImageMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
		openMapImageMenu.setText("Use map image...");
		openMapImageMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				openMapImageMenuActionPerformed(evt);
			}
		});
		fileMenuBar.add(openMapImageMenu);

		saveProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		saveProjectMenu.setText("Save project");
		saveProjectMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				saveProjectMenuActionPerformed(evt);
			}
		});
		fileMenuBar.add(saveProjectMenu);

		// Save As is bound to Alt+S, not to a Ctrl combination like the other items.
		saveProjectAsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));
		saveProjectAsMenu.setText("Save project As...");
		saveProjectAsMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				saveProjectAsMenuActionPerformed(evt);
			}
		});
		fileMenuBar.add(saveProjectAsMenu);

		mainMenuBar.add(fileMenuBar);

		adjacencyListMenuBar.setText("Adjacency list");

		showAdjacencyListMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		showAdjacencyListMenu.setText("Show...");
		showAdjacencyListMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				showAdjacencyListMenuActionPerformed(evt);
			}
		});
		adjacencyListMenuBar.add(showAdjacencyListMenu);

		exportAdjacencyListMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		exportAdjacencyListMenuItem.setText("Export...");
		exportAdjacencyListMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				exportAdjacencyListMenuItemActionPerformed(evt);
			}
		});
		adjacencyListMenuBar.add(exportAdjacencyListMenuItem);

		mainMenuBar.add(adjacencyListMenuBar);

		mapMenuBar.setText("Map");

		calibrateMapMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		calibrateMapMenu.setText("Calibrate...");
		calibrateMapMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				calibrateMapMenuActionPerformed(evt);
			}
		});
		mapMenuBar.add(calibrateMapMenu);

		mainMenuBar.add(mapMenuBar);

		setJMenuBar(mainMenuBar);

		// The tabbed pane fills the whole content area, prefers 1160x692 and may grow without
		// limit.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(projectsTabbedPane, GroupLayout.DEFAULT_SIZE, 1160, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(projectsTabbedPane, GroupLayout.DEFAULT_SIZE, 692, Short.MAX_VALUE)
		);

		pack();
	}

	// </editor-fold>

	private void openProjectMenuActionPerformed(ActionEvent evt) {
		// openProject returns at once for a null file, so a dialog that yields no file leaves
		// everything unchanged.
		ProjectFileSelector open = new ProjectFileSelector(this);
		File file = open.getOpenFilename();
		openProject(file);
	}

	private void newProjectMenuActionPerformed(ActionEvent evt) {
		// For example, with two projects already in the list, the new one is named "Map3".
		String projectName = PROJECT_DEFAULT_NAME + (projects.size() + 1);
		ProjectData project = projects.newProject(projectName);
		MapPanel component = new MapPanel(project);
		// The title doubles as the tooltip; updateActiveProject runs after the selection so the
		// index and window title refer to the new tab.
		projectsTabbedPane.addTab(projectName, tabIcon, component, projectName);
		projectsTabbedPane.setSelectedComponent(component);
		updateActiveProject();
	}

	private void projectsTabbedPaneMouseClicked(MouseEvent evt) {
		// A right click closes the tab under the pointer, and a click outside any tab (index -1)
		// is ignored.
		if (evt.getButton() == MouseEvent.BUTTON3) { 
			int tabIndex = projectsTabbedPane.indexAtLocation(evt.getX(), evt.getY());
			if (tabIndex < 0) return;
			projectsTabbedPane.remove(tabIndex);
			updateActiveProject();
			return;
		}
		// Any click other than a double click may have changed the selected tab, so the index is
		// refreshed before returning.
		if (evt.getClickCount() != 2) {// Editing of tab title
			updateActiveProject(); // for adjacency list
			return;
		}
		int tabIndex = projectsTabbedPane.indexAtLocation(evt.getX(), evt.getY());
		if (tabIndex < 0) return;
		// A null result means the dialog was cancelled; otherwise both the tab title and the
		// project's own name change, so the new name is what gets serialized.
		String newName = ChangeProjectNameDialog.showDialog(this, projectsTabbedPane.getTitleAt(tabIndex));
		if (newName == null) {
			return;
		}
		projectsTabbedPane.setTitleAt(tabIndex, newName);
		((MapPanel) projectsTabbedPane.getComponentAt(tabIndex)).getProject().name = newName;
		updateActiveProject();
	}

	private void openMapImageMenuActionPerformed(ActionEvent evt) {
		// With no tabs there is no panel to take the image, so a project is created first and
		// becomes the active one.
		if (projectsTabbedPane.getTabCount() == 0) {
			newProjectMenuActionPerformed(null);
		}
		ImageFileSelector imageFileSelector = new ImageFileSelector(this);
		BufferedImage image = imageFileSelector.getImage();
		if (image == null) {
			return;
		}
		MapPanel panel = (MapPanel) projectsTabbedPane.getComponentAt(activeProject);
		panel.setImage(image);
	}

	private void calibrateMapMenuActionPerformed(ActionEvent evt) {
		// -1 means no tab is selected, so there is no panel to calibrate.
		if (activeProject < 0) return;
		MapPanel panel = (MapPanel) projectsTabbedPane.getComponentAt(activeProject);
		panel.startScalingClicks();
	}

	private void saveProjectMenuActionPerformed(ActionEvent evt) {
		ProjectData currentProject = getActiveProject();
		// A project that was never saved has no target file, so Save behaves like Save As.
		if (currentProject.lastSavedAs == null) {
			saveProjectAsMenuActionPerformed(evt);
			return;
		}
		try {
			writeProjectToFile(currentProject);
		} catch (IOException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
			JOptionPane.showMessageDialog(this, "The project could not be saved: " + ex.getMessage(),
					"Save project", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void saveProjectAsMenuActionPerformed(ActionEvent evt) {
		ProjectFileSelector selector = new ProjectFileSelector(this);
		ProjectData currentProject = getActiveProject();
		File file = selector.getSaveFilename();
		if (file == null) {
			return;
		}
		// The path is recorded before writing, so later plain saves target this file.
		currentProject.lastSavedAs = file;
		try {
			writeProjectToFile(currentProject);
		} catch (IOException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
			JOptionPane.showMessageDialog(this, "The project could not be saved: " + ex.getMessage(),
					"Save project", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only after a successful write, so a failed save never enters the recent list.
		updateRecentlyUsed(currentProject);
	}

	/**
	 * Puts given project to the start of list for recently used files.
	 */
	private void updateRecentlyUsed(ProjectData project) {
		// Removing first and then inserting at 0 moves an existing entry to the front. For
		// example, [a,b,c,d,e] becomes [c,a,b,d,e] when c is saved; saving a new file f gives six
		// entries, and index 5 (e) is dropped.
		recentFiles.remove(project.lastSavedAs);
		recentFiles.add(0, project.lastSavedAs);
		if (recentFiles.size() > MAX_RECENT_FILES) {
			recentFiles.remove(MAX_RECENT_FILES);
		}
		updateRecentlyUsedMenu();
	}

	private void formWindowClosing(WindowEvent evt) {
		// update preferences with recently opened files
		Preferences prefs = Preferences.userNodeForPackage(Main.class);
		int index = 0;
		for (File recent : recentFiles) {
			prefs.put(RECENTLY_USED_PREFIX + (index++), recent.toString());
		}
		try {
			// Flushing forces the values to the backing store before the application exits.
			prefs.flush();
		} catch (BackingStoreException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	private void showAdjacencyListMenuActionPerformed(ActionEvent evt) {
		AdjacencyListFrame alf = new AdjacencyListFrame(getActiveProject().adjacencyList);
		alf.setVisible(true);
	}

	private void exportAdjacencyListMenuItemActionPerformed(ActionEvent evt) {
		ExportFileSelector selector = new ExportFileSelector(this);
		// Nothing happens when no file is chosen, and a FileNotFoundException from the export is
		// only logged.
		File file = selector.getFile();
		if (file != null) {
			try {
				AdjacencyListExporter.export(file, getActiveProject());
			} catch (FileNotFoundException ex) {
				Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	public ProjectData getActiveProject() {
		int tabCount = projectsTabbedPane.getTabCount();
		// Returns null when no tab is selected or the cached index is past the last tab.
		if (activeProject < 0 || tabCount <= activeProject) {
			return null;
		}
		MapPanel panel = (MapPanel) projectsTabbedPane.getComponentAt(activeProject);
		return panel.getProject();
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		try {
			// Nimbus is used when it is installed; otherwise the default look and feel stays, and
			// any failure to set it is only logged.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
				}
			}
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		}

		// The frame is built and shown on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				new Main().setVisible(true);
			}
		});
	}

	private static final String DEVELOPMENT_TAB_ICON = 
		"./src/dorbevio/images/tabicon.png";
    private static final String DEVELOPMENT_CROSS_ICON =
            "./src/dorbevio/images/cross.png";
	/** The classes a project file may hold; opening a file with any other class fails. */
	private static final String PROJECT_FILE_CLASSES = "dorbevio.ProjectData;dorbevio.AdjacencyList;"
			+ "dorbevio.Node;dorbevio.Edge;dorbevio.RoadFlowIndicatorLayer$RoadPoint;dorbevio.MapScale;"
			+ "java.util.ArrayList;java.lang.Object;java.awt.Point;java.awt.geom.Point2D$Double;"
			+ "java.awt.Dimension;java.io.File;!*";

	/**
	 * Updates index of currently selected tab and title of window.
	 */
	private void updateActiveProject() {
		// With no tab, the index is -1, getTitleAt throws, and the title falls back to the bare
		// application title; with a tab named "Map1" the title is "Graph generator Map1".
		activeProject = projectsTabbedPane.getSelectedIndex();
		try {
			String projectName = projectsTabbedPane.getTitleAt(activeProject);
			setTitle(Main.APP_TITLE + " " + projectName);
		} catch (IndexOutOfBoundsException e) {
			setTitle(Main.APP_TITLE);
		}
	}

	private void writeProjectToFile(ProjectData currentProject) throws FileNotFoundException, IOException {
		// The file is overwritten with the whole ProjectData object graph, and both streams are
		// closed by try-with-resources. Every class in that graph must be Serializable and must
		// also appear in PROJECT_FILE_CLASSES, or the project cannot be opened again.
		try (OutputStream os = new FileOutputStream(currentProject.lastSavedAs); 
			ObjectOutputStream oos = new ObjectOutputStream(os)) {
			oos.writeObject(currentProject);
		}
	}

	private void setShiftListener() {
		projectsTabbedPane.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Any key pressed while Shift is held turns color matching off. The field is
				// static, so every RoadFlowIndicatorLayer is affected, and the listener only fires
				// while the tabbed pane has keyboard focus.
				if (e.isShiftDown()) {
					System.err.println("Disabling color matching");
					RoadFlowIndicatorLayer.COLOR_EPSILON = RoadFlowIndicatorLayer.COLOR_MATCHING_NONE;
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Only releasing Shift itself restores the low tolerance, so releasing another key
				// while Shift is still down keeps matching off.
				if (e.getExtendedKeyCode() == KeyEvent.VK_SHIFT) {
					System.err.println("Enabling color matching");
					RoadFlowIndicatorLayer.COLOR_EPSILON = RoadFlowIndicatorLayer.COLOR_EPSILON_LOW;
				}
			}
		});
	}

	private void updateRecentlyUsedMenu() {
		// The submenu is rebuilt from scratch, so its items always follow the current order of
		// recentFiles.
		recentProjectsMenu.removeAll();
		for (File file: recentFiles) {
			JMenuItem jMenuItem = new JMenuItem(file.getAbsolutePath());
			recentProjectsMenu.add(jMenuItem);
			ActionListener l = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// An item's action command defaults to its text, which is the absolute path,
					// so the file is rebuilt from that string.
					File f = new File(e.getActionCommand());
					openProject(f);
				}
			};
			jMenuItem.addActionListener(l);
		}
	}

	private void openProject(File file) {
		if (file == null) {
			return;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ObjectInputStream in = new ObjectInputStream(is);
			// The filter must be installed before readObject. Its patterns are separated by
			// semicolons, and the final "!*" rejects any class not listed; a rejected class makes
			// readObject throw an InvalidClassException, which is an IOException and is only
			// logged below.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(PROJECT_FILE_CLASSES));
			ProjectData newProject = (ProjectData) in.readObject();
			// The path the project was opened from replaces whatever path was stored inside it, so
			// Save writes back to this file.
			newProject.lastSavedAs = file;
			projects.addProject(newProject);
			MapPanel component = new MapPanel(newProject);
			projectsTabbedPane.addTab(newProject.name, tabIcon, component, newProject.name);
			projectsTabbedPane.setSelectedComponent(component);
			updateActiveProject();
			updateRecentlyUsed(newProject);
		} catch (FileNotFoundException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException | ClassNotFoundException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
				Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	private void readRecentlyUsedPreferences() {
		Preferences prefs = Preferences.userNodeForPackage(Main.class);
		// Reads Recent0 to Recent4 and stops at the first missing key, because a missing key
		// yields the empty default.
		for (int i = 0; i < MAX_RECENT_FILES; i++) {
			String filename = prefs.get(RECENTLY_USED_PREFIX + i, "");
			if (filename.equals("")) {
				break;
			}
			recentFiles.add(new File(filename));
		}
		updateRecentlyUsedMenu();
	}
}

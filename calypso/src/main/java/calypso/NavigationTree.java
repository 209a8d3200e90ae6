/*
 * Builds and maintains a Swing navigation tree whose hidden root holds, in order, a catalog
 * folder, a category folder with two sub-folders, a list folder, a group list folder, a query
 * folder and a secondary folder. Each folder's children are loaded row by row through proxy and
 * loader classes over the session cast to DatabaseContext, and every node below the root carries a
 * NodeData whose type code later decides how it is found, refilled or shown. The query folder
 * keeps a fixed band order (log folders, record folders, 100-based type folders, group folders)
 * that the three find helpers walk, so refreshNodes can put a rebuilt folder back into its band.
 * Mouse handling builds popups from MenuFactory and passes double clicks to
 * NodeDoubleClickListener, while selectMatchingNode and renameItem locate existing nodes by name
 * or label. AppFlags.bypass is read at the start of most loops and, when set, stops each loop
 * after its first element and changes several branch and switch paths.
 */
package calypso;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import calypso.Network.Authenticator;
import calypso.Utilities.NaturalComparator;
import calypso.Utilities.Utils;
import calypso.proxies.ConstraintRecordLoader;
import calypso.proxies.DbGroupNode;
import calypso.proxies.ErrorLogLoader;
import calypso.proxies.EventRecordLoader;
import calypso.proxies.FileNode;
import calypso.proxies.GroupNode;
import calypso.proxies.IndexRecordLoader;
import calypso.proxies.InfoLogLoader;
import calypso.proxies.ItemProxy;
import calypso.proxies.ItemRecordLoader;
import calypso.proxies.LastLogLoader;
import calypso.proxies.ObjectRecordLoader;
import calypso.proxies.ProcGroupNode;
import calypso.proxies.ProxyCatalog;
import calypso.proxies.ProxyEntry;
import calypso.proxies.SequenceRecordLoader;
import calypso.proxies.TableGroupNode;
import calypso.proxies.TextProxy;
import calypso.proxies.TriggerRecordLoader;
import calypso.proxies.TypeRecordLoader;
import calypso.proxies.ViewGroupNode;
import calypso.proxies.WarnLogLoader;

public class NavigationTree extends JTree {
	/**
	 * These values match the nodeType cases of refreshNodes (0 to 8, and 20 for TYPE_MAX_GROUP),
	 * which are compared there as plain ints.
	 */
	public static final int TYPE_MAIN = 0;
	public static final int TYPE_SECONDARY = 1;
	public static final int TYPE_TERTIARY = 2;
	public static final int TYPE_QUATERNARY = 3;
	public static final int TYPE_QUINARY = 4;
	public static final int TYPE_SENARY = 5;
	public static final int TYPE_SEPTENARY = 6;
	public static final int TYPE_OCTONARY = 7;
	public static final int TYPE_NONARY = 8;
	public static final int TYPE_MAX_GROUP = 20;
	/**
	 * Loaded once during class initialization from the decoded base name; ResourceBundle.getBundle
	 * throws MissingResourceException when no bundle matches, which fails initialization of the
	 * whole class. The bundle supplies the keys read by addBundleNodes and the captions resolved
	 * by localized.
	 */
	static ResourceBundle bundle = ResourceBundle.getBundle(decodeChars(decodeString("")));

	/**
	 * Cast to DatabaseContext by every loader and proxy call in this class; setSession replaces
	 * it, and only loads made after that see the new value.
	 */
	AppContext session;
	Authenticator authenticator;
	MenuFactory menuFactory;
	/**
	 * Hidden root (setRootVisible(false)), so its children show as the top level; every explicit
	 * TreePath built by the select methods starts with this node.
	 */
	DefaultMutableTreeNode rootNode;
	/**
	 * All insertions go through this model; buildNodes reads the field, so the constructor and
	 * reset assign it before calling buildNodes.
	 */
	DefaultTreeModel treeModel;
	NodeRenderer cellRenderer;
	ActionSource actionSource;
	NodeDoubleClickListener mouseHandler;

	/**
	 * Folder fields stay null when their add method fails or finds no rows on first build, and
	 * keep their old, detached node when a later refresh finds no rows; the refresh and select
	 * code relies on exceptions and null checks to cope with both.
	 */
	DefaultMutableTreeNode categoryNode;
	DefaultMutableTreeNode subCategoryNode;
	DefaultMutableTreeNode mediaNode;
	DefaultMutableTreeNode catalogNode;
	DefaultMutableTreeNode listNode;
	DefaultMutableTreeNode groupListNode;
	/**
	 * Parent of the banded folders: log folders typed 25 to 28, record folders typed 29 to 36 and
	 * 100 up to MAX_TYPE_ID, then group folders typed 21 to 24; findLastNodeBefore,
	 * findNodeAfterGroup and findLastFilterNode all depend on that order.
	 */
	DefaultMutableTreeNode queryNode;
	/**
	 * Built from the same log loaders and group classes as the query folder, but its children use
	 * detail loads (fetchDetails, fetchHistory, listChildren); refreshNodes case 20 drops and
	 * rebuilds it as a whole.
	 */
	DefaultMutableTreeNode secondaryNode;
	DefaultMutableTreeNode reportNode;
	DefaultMutableTreeNode logNode;
	DefaultMutableTreeNode adminNode;
	DefaultMutableTreeNode scheduleNode;
	DefaultMutableTreeNode filterNode;
	DefaultMutableTreeNode dailyNode;
	DefaultMutableTreeNode weeklyNode;
	DefaultMutableTreeNode monthlyNode;
	DefaultMutableTreeNode yearlyNode;
	DefaultMutableTreeNode userNode;
	DefaultMutableTreeNode roleNode;
	DefaultMutableTreeNode permissionNode;
	DefaultMutableTreeNode groupNode;
	DefaultMutableTreeNode optionNode;
	DefaultMutableTreeNode lastLogNode;
	DefaultMutableTreeNode errorLogNode;
	DefaultMutableTreeNode warnLogNode;
	DefaultMutableTreeNode infoLogNode;
	DefaultMutableTreeNode dbNode;
	DefaultMutableTreeNode tableNode;
	DefaultMutableTreeNode viewNode;
	DefaultMutableTreeNode procNode;
	DefaultMutableTreeNode itemNode;
	DefaultMutableTreeNode objectNode;
	DefaultMutableTreeNode typeNode;
	DefaultMutableTreeNode indexNode;
	DefaultMutableTreeNode triggerNode;
	DefaultMutableTreeNode sequenceNode;
	DefaultMutableTreeNode constraintNode;
	DefaultMutableTreeNode eventNode;
	DefaultMutableTreeNode fileGroupNode;
	DefaultMutableTreeNode fileNode;
	/**
	 * Set by addTypeNodes, one per catalog type 13 and 19 to 24, each typed 100 plus that catalog
	 * type.
	 */
	DefaultMutableTreeNode extraNodeA;
	DefaultMutableTreeNode extraNodeB;
	DefaultMutableTreeNode extraNodeC;
	DefaultMutableTreeNode extraNodeD;
	DefaultMutableTreeNode extraNodeE;
	DefaultMutableTreeNode extraNodeF;
	DefaultMutableTreeNode extraNodeG;
	/**
	 * Natural-order comparator used to match popup item text and node labels; a result of 0 counts
	 * as equal.
	 */
	NaturalComparator stringComparator = new NaturalComparator();

	boolean popupEnabled = true; // toggled by setPopupEnabled()

	static String bundlePrefix = decodeChars(decodeString("")); // marks bundle keys of the extra nodes

	public static final int MAX_ITEMS = 100;
	/**
	 * Exclusive upper bound of the 100-based type range that findNodeAfterGroup treats as part of
	 * the record band; type 113 falls inside, 200 does not.
	 */
	int MAX_TYPE_ID = 200;

	/**
	 * Decoded once at class load; code below reads entries by index as NodeData arguments, query
	 * fragments and log prefixes, so the index positions must stay as they are.
	 */
	private static String[] strings = {
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")),
			decodeChars(decodeString("")), decodeChars(decodeString("")) };

	// strings are stored XOR-masked; these two methods undo the mask
	private static char[] decodeString(String s) {
		// Only a one-character input is changed here: any other length returns at once from the
		// first pass, including an empty input, while for length 1 the loop condition is false, so
		// the single char is XORed with 0x45 before decodeChars applies its own key.
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length != 1) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0x45;
		return chars;
	}

	private static String decodeChars(char[] chars) {
		// XORs each char in place with a key chosen by its position modulo 5, cycling through 106,
		// 2, 17, 61 and 69; position 7 gives 7 % 5 = 2 and therefore key 17. The passed array
		// itself is altered.
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	/**
	 * Stores the collaborators, then builds every folder into a model that is not yet attached;
	 * setModel follows buildNodes, so the populated model is installed in one step, and the
	 * selection listener is added only after the model is in place.
	 */
	public NavigationTree(ActionSource aSource, NodeDoubleClickListener mHandler, AppContext context, MenuFactory mfac,
						  Authenticator auth) {
		actionSource = aSource;
		mouseHandler = mHandler;
		menuFactory = mfac;
		session = context;
		authenticator = auth;
		setRootVisible(false);
		// The root's user object is a plain String rather than NodeData; every other node built in
		// this class carries NodeData.
		rootNode = new DefaultMutableTreeNode(strings[69]);
		treeModel = new DefaultTreeModel(rootNode);
		cellRenderer = new NodeRenderer();
		this.setEditable(false);

		this.buildNodes();
		setModel(treeModel);
		setCellRenderer(cellRenderer);
		addTreeSelectionListener(new TreeSelectionHandler(this));
	}

	/**
	 * Later loads and refreshes use the new context; nodes already built are not reloaded by this
	 * call.
	 */
	public void setSession(AppContext context) {
		session = context;
	}

	public Object getSelectedValue() {
		// Returns the value of the last selected node, or null if nothing is selected.

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
		Object returnValue = null;
		// The cast assumes the selected node holds NodeData, which holds for every node this class
		// inserts below the root.
		if (node != null) {
			returnValue = ((NodeData) node.getUserObject()).getValue();
		}
		return returnValue;
	}

	/**
	 * Selects the node holding the given object
	 *
	 * @param object       to select
	 * @param lookIntoRoot also search the top-level group list
	 */
	public void selectMatchingNode(Object object, boolean lookIntoRoot) {
		// Each type branch searches only the folder where the build code puts that type and
		// returns whether or not a match is found, unless bypass is set; then the loop checks only
		// the first child and control falls through into the later branches.
		boolean bypass = AppFlags.bypass;

		if (object instanceof ItemProxy) {
			// Matching is by exact name via compareTo == 0; the first child with an equal name
			// wins and the path rootNode, catalogNode, child is set on the selection model.
			int itemCount = catalogNode.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				TreeNode node = catalogNode.getChildAt(i);

				NodeData nodeObject = (NodeData) ((DefaultMutableTreeNode) node).getUserObject();
				Object userObject = nodeObject.getValue();

				if (userObject instanceof ItemProxy) {
					if (((ItemProxy) userObject).getName().compareTo(((ItemProxy) object).getName()) == 0) {
						Object[] path = new Object[]{rootNode, catalogNode, node};
						TreePath treePath = new TreePath(path);
						TreeSelectionModel tsm = getSelectionModel();
						tsm.setSelectionPath(treePath);
						return; // found selected object
					}
				}

				if (bypass) {
					break;
				}
			}
			if (!bypass) {
				return;
			}
		}

		// FileNode values are searched only under subCategoryNode in this branch, not under
		// mediaNode; the path includes categoryNode because subCategoryNode sits one level below
		// it.
		if (object instanceof FileNode) {
			int fileCount = subCategoryNode.getChildCount();
			for (int i = 0; i < fileCount; i++) {
				TreeNode node = subCategoryNode.getChildAt(i);

				NodeData nodeObject = (NodeData) ((DefaultMutableTreeNode) node).getUserObject();
				Object userObject = nodeObject.getValue();

				if (userObject instanceof FileNode) {
					if (((FileNode) userObject).getName().compareTo(((FileNode) object).getName()) == 0) {
						Object[] path = new Object[]{rootNode, categoryNode, subCategoryNode, node};
						TreePath treePath = new TreePath(path);
						TreeSelectionModel tsm = getSelectionModel();
						tsm.setSelectionPath(treePath);
						return; // found selected object
					}
				}

				if (bypass) {
					break;
				}
			}
			if (!bypass) {
				return;
			}
		}

		// ProxyEntry values are looked up among the list folder's children, the ones
		// addObjectChildren created.
		if (object instanceof ProxyEntry) {
			int fileCount = listNode.getChildCount();
			for (int i = 0; i < fileCount; i++) {
				TreeNode node = listNode.getChildAt(i);

				NodeData nodeObject = (NodeData) ((DefaultMutableTreeNode) node).getUserObject();
				Object userObject = nodeObject.getValue();

				if (userObject instanceof ProxyEntry) {
					if (((ProxyEntry) userObject).getName().compareTo(((ProxyEntry) object).getName()) == 0) {
						Object[] path = new Object[]{rootNode, listNode, node};
						TreePath treePath = new TreePath(path);
						TreeSelectionModel tsm = getSelectionModel();
						tsm.setSelectionPath(treePath);
						return; // found selected object
					}
				}

				if (bypass) {
					break;
				}
			}
			if (!bypass) {
				return;
			}
		}

		// Matched by label rather than name; with lookIntoRoot false a GroupNode skips this block
		// and reaches the query-folder search in the else-if chain below.
		if (object instanceof GroupNode && lookIntoRoot) {
			int groupCount = groupListNode.getChildCount();
			for (int i = 0; i < groupCount; i++) {
				TreeNode node = groupListNode.getChildAt(i);
				NodeData nodeObject = (NodeData) ((DefaultMutableTreeNode) node).getUserObject();
				Object userObject = nodeObject.getValue();
				if (userObject instanceof GroupNode) {
					if (((GroupNode) userObject).getLabel().compareTo(((GroupNode) object).getLabel()) == 0) {
						Object[] path = new Object[]{rootNode, groupListNode, node};
						TreePath treePath = new TreePath(path);
						TreeSelectionModel tsm = getSelectionModel();
						tsm.setSelectionPath(treePath);
						return; // found selected object
					}
				}

				if (bypass) {
					break;
				}
			}
			if (!bypass) {
				return;
			}
		}

		// RecordLoader values are searched folder by folder in band order; selectInChildren
		// returns false for a folder field that is null, so the search moves on to the next
		// folder. A hit is selected at depth four: root, queryNode, folder, child.
		if (object instanceof RecordLoader) {
			if (selectInChildren(itemNode, object)) {
				return;
			}
			if (selectInChildren(objectNode, object)) {
				return;
			}
			if (selectInChildren(typeNode, object)) {
				return;
			}
			if (selectInChildren(indexNode, object)) {
				return;
			}
			if (selectInChildren(triggerNode, object)) {
				return;
			}
			if (selectInChildren(sequenceNode, object)) {
				return;
			}
			if (selectInChildren(constraintNode, object)) {
				return;
			}
			if (selectInChildren(eventNode, object)) {
				return;
			}
			if (selectInChildren(fileGroupNode, object)) {
				return;
			}
			if (selectInChildren(fileNode, object)) {
				return;
			}
			if (selectInChildren(extraNodeA, object)) {
				return;
			}
			if (selectInChildren(extraNodeB, object)) {
				return;
			}
			if (selectInChildren(extraNodeC, object)) {
				return;
			}
		} else if (object instanceof FolderLoader) {
			if (selectInChildren(lastLogNode, object)) {
				return;
			}
			if (selectInChildren(errorLogNode, object)) {
				return;
			}
			if (selectInChildren(warnLogNode, object)) {
				return;
			}
			if (selectInChildren(infoLogNode, object)) {
				return;
			}
		} else if (object instanceof GroupNode) {
			if (selectQueryChild(dbNode, object)) {
				return;
			}
			if (selectQueryChild(tableNode, object)) {
				return;
			}
			if (selectQueryChild(viewNode, object)) {
				return;
			}
			if (selectQueryChild(procNode, object)) {
				return;
			}
		}
	}

	@Override
	public void processMouseEvent(MouseEvent mouseEvent) {
		// super runs first so normal selection and expansion happen before the popup or
		// double-click logic; a wait cursor is held across both and reset on the early return and
		// at the normal end.
		boolean bypass = AppFlags.bypass;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		super.processMouseEvent(mouseEvent);

		// isPopupTrigger is true on press on some platforms and on release on others; testing
		// every event that arrives here covers both.
		if (mouseEvent.isPopupTrigger() && this.popupEnabled) {
			// Determine tree node.
			TreePath path = this.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());

			if (path != null) {
				// Get menu and display it.
				DefaultMutableTreeNode currentNode = ((DefaultMutableTreeNode) path.getLastPathComponent());
				if (currentNode.getUserObject() instanceof NodeData) {
					// Selecting the clicked row first makes the popup act on the node under the
					// pointer rather than on an earlier selection.
					this.setSelectionPath(path);
					NodeData currentNodeObject = (NodeData) currentNode.getUserObject();
					JPopupMenu currentPopup = menuFactory.buildMenu(currentNodeObject.getMenuType());

					// When strings 72 and 70 differ, a node of menu type 31 gets no popup; the
					// cursor is reset here because this return skips the reset at the end of the
					// method.
					if (!strings[72].equals(strings[70])) {
						if (currentNodeObject.getMenuType() == 31) {
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							return;
						}
					}

					// For menu types 5 and 7, finds the item whose text compares equal to message
					// 561, then hides it when the node label equals strings[71] and shows it
					// otherwise; with no such item nothing changes. With bypass only the first
					// component is examined.
					if (currentNodeObject.getMenuType() == 5 || currentNodeObject.getMenuType() == 7) {
						int existingIndex = -1;

						Component[] items = currentPopup.getComponents();
						for (int i = 0; i < items.length; i++) {
							if (items[i] instanceof JMenuItem
									&& stringComparator.compare(((JMenuItem) items[i]).getText(),
									Messages.message(561)) == 0) {
								existingIndex = i;
								if (!bypass) {
									break;
								}
							}

							if (bypass) {
								break;
							}
						}

						if (existingIndex != -1) {
							if (stringComparator.compare(currentNodeObject.getLabel(), strings[71]) == 0) {
								((JMenuItem) currentPopup.getComponent(existingIndex)).setVisible(false);
								if (bypass) {
									((JMenuItem) currentPopup.getComponent(existingIndex)).setVisible(true);
								}
							} else {
								((JMenuItem) currentPopup.getComponent(existingIndex)).setVisible(true);
							}
						}
					}

					if (currentPopup != null) {
						// Component 0 is cast to JMenuItem; when its trimmed text equals message
						// 559 it is enabled only while canAddEntries holds, and for menu type 6 it
						// follows hasChildren instead, and that check runs second, so it decides
						// when both apply.
						JMenuItem menuItem = ((JMenuItem) currentPopup.getComponent(0));

						if (menuItem.getText().trim().equals(Messages.message(559))) {
							menuItem.setEnabled(canAddEntries());
						}

						if (currentNodeObject.getMenuType() == 6) {
							menuItem.setEnabled(hasChildren());
						}

						currentPopup.show(this, mouseEvent.getX(), mouseEvent.getY());
					}
				}
			}

		}
		// A left-button MOUSE_CLICKED with click count 2 hands the node's NodeData and the event
		// to mouseHandler; clicks on empty space give a null path and are ignored.
		if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED
				&& (mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK
				&& mouseEvent.getClickCount() == 2) {
			// Determine tree node.
			TreePath path = this.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());

			if (path != null) {
				DefaultMutableTreeNode currentNode = ((DefaultMutableTreeNode) path.getLastPathComponent());
				if (currentNode.getUserObject() instanceof NodeData) {
					NodeData currentNodeObject = (NodeData) currentNode.getUserObject();
					mouseHandler.handleEvent(currentNodeObject, mouseEvent);
				}
			}
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	private void buildNodes() {
		// Each add method appends to the root, so this call order is the on-screen order of the
		// top-level folders; each catches its own exceptions, so one failed folder does not stop
		// the others.
		this.addConnectionNodes();
		this.addCategoryNodes();
		this.addToolNodes();
		this.addGroupListNodes();
		this.addFilterNodes();
		this.addAdminNodes();
	}

	private void addConnectionNodes() {
		try {
			// The folder is inserted before its children are loaded, so a failure while loading
			// still leaves an empty catalog folder; errors print only in offline mode.
			catalogNode = new DefaultMutableTreeNode(new NodeData(1, null,
					Messages.message(10), Messages.message(11), strings[12], 1));

			treeModel.insertNodeInto(catalogNode, rootNode, treeModel.getChildCount(rootNode));
			addProxyChildren(catalogNode);
		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[3] + e);
			}
		}
	}

	private void addProxyChildren(DefaultMutableTreeNode parentNode) {
		boolean bypass = AppFlags.bypass;
		try {
			// Rows are Vectors whose column 1 holds the numeric id as a String; Integer.parseInt
			// turns it into the proxy key before load. A non-numeric id or a load failure ends the
			// loop in the catch, leaving the children added so far in place.
			Vector dbVector = new ItemProxy((DatabaseContext) session).listRows();

			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				ItemProxy db = new ItemProxy((DatabaseContext) session,
						Integer.parseInt((String) currentRow.elementAt(1)));
				db.load();

				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
						new NodeData(2, db, db.getName(), "", strings[4], 2));

				treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));
				if (bypass) {
					break;
				}
			}
		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[3] + e);
			}
		}
	}

	private void addCategoryNodes() {
		try {
			// Both sub-folders are inserted under categoryNode before being filled;
			// subCategoryNode receives primary file rows and mediaNode receives all file rows from
			// the same FileNode source.
			categoryNode = new DefaultMutableTreeNode(new NodeData(3, null,
					Messages.message(12), Messages.message(13), strings[10], 3));
			subCategoryNode = new DefaultMutableTreeNode(new NodeData(6, null,
					Messages.message(14), Messages.message(15), strings[10], 4));
			mediaNode = new DefaultMutableTreeNode(new NodeData(4, null,
					Messages.message(16), Messages.message(17), strings[10], 6));

			treeModel.insertNodeInto(categoryNode, rootNode, treeModel.getChildCount(rootNode));
			treeModel.insertNodeInto(subCategoryNode, categoryNode,
					treeModel.getChildCount(categoryNode));
			treeModel.insertNodeInto(mediaNode, categoryNode, treeModel.getChildCount(categoryNode));
			addFileChildren(subCategoryNode);
			addSiteChildren(mediaNode);

		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[11] + e);
			}
		}
	}

	private void addFileChildren(DefaultMutableTreeNode parentNode) {
		boolean bypass = AppFlags.bypass;
		try {
			// listPrimaryRows here versus listRows in addSiteChildren, plus the NodeData type
			// codes 7 and 5, are what separate the two sub-folders' contents.
			Vector dbVector = new FileNode((DatabaseContext) session).listPrimaryRows();

			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				FileNode file = new FileNode((DatabaseContext) session,
						Integer.parseInt((String) currentRow.elementAt(1)));
				file.load();
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
						new NodeData(7, file, file.getName(), "", strings[10], 5));
				treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));

				if (bypass) {
					break;
				}
			}
		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[11] + e);
			}
		}
	}

	private void addSiteChildren(DefaultMutableTreeNode parentNode) {
		boolean bypass = AppFlags.bypass;
		try {
			Vector dbVector = new FileNode((DatabaseContext) session).listRows();
			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				FileNode file = new FileNode((DatabaseContext) session,
						Integer.parseInt((String) currentRow.elementAt(1)));
				file.load();
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
						new NodeData(5, file, file.getName(), "", strings[10], 7));
				treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));

				if (bypass) {
					break;
				}
			}
		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[11] + e);
			}
		}
	}

	private void addToolNodes() {
		try {
			// The list folder's children are the nodes selectMatchingNode searches for ProxyEntry
			// values.
			listNode = new DefaultMutableTreeNode(new NodeData(8, null,
					Messages.message(18), Messages.message(19), strings[14], 8));
			treeModel.insertNodeInto(listNode, rootNode, treeModel.getChildCount(rootNode));
			this.addObjectChildren(listNode);

		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[13] + e);
			}
		}
	}

	private void addObjectChildren(DefaultMutableTreeNode parentNode) {
		boolean bypass = AppFlags.bypass;
		try {
			// Same row pattern as addProxyChildren: the id in column 1 is parsed as an int,
			// loaded, and the name becomes the node label.
			Vector dbVector = new ProxyEntry((DatabaseContext) session).listRows();
			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				ProxyEntry db = new ProxyEntry((DatabaseContext) session,
						Integer.parseInt((String) currentRow.elementAt(1)));
				db.load();
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(new NodeData(9, db,
						db.getName(), "", strings[14], 9));

				treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));

				if (bypass) {
					break;
				}
			}
		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[13] + e);
			}
		}
	}

	private void addGroupListNodes() {
		try {
			// The group list folder's children are what selectMatchingNode searches when
			// lookIntoRoot is true and what renameItem relabels.
			groupListNode = new DefaultMutableTreeNode(new NodeData(10, null,
					Messages.message(20), Messages.message(21), strings[20], 10));

			treeModel.insertNodeInto(groupListNode, rootNode, treeModel.getChildCount(rootNode));
			this.addGroupListChildren(groupListNode);
		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[19] + e);
			}
		}
	}

	private void addGroupListChildren(DefaultMutableTreeNode parentNode) {
		boolean bypass = AppFlags.bypass;
		try {
			Vector dbVector = new GroupNode((DatabaseContext) session).listRows();
			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				// Unlike the builders above, GroupNode is keyed by the String in column 1 as is,
				// with no parsing.
				GroupNode db = new GroupNode((DatabaseContext) session, (String) currentRow.elementAt(1));
				db.load();
				String label = db.getLabel();
				// groups without a label get a name built from the query result
				if (label.trim().length() == 0) {
					Vector columns = new Vector(0);
					columns.add(strings[36]);
					// The query is strings[37] followed by the group name with one requested
					// column; only the first cell of the first row is used, parsed as an int.
					Vector result = ((DatabaseContext) session).runQuery(strings[37] + db.getName(), columns);
					if (result.size() > 0) {
						String name = Utils.displayName(db.getName());
						// Drops the last four characters of the display name and appends that
						// number, so a 10-character display name keeps 6 characters and a first
						// cell of 3 puts 3 after them; a display name shorter than four characters
						// throws here, and the outer catch then ends the whole loop. With bypass
						// the label is replaced by the plain display name.
						label = name.substring(0, name.length() - 4) + "";
						int index = Integer.parseInt(((Vector) result.get(0)).get(0).toString());

						if (index < 10) {
							label = label + "" + index;
							if (bypass) {
								label = label + index;
							}
						} else {
							label = label + index;
						}

						if (bypass) {
							label = Utils.displayName(db.getName());
						}
					} else {
						// No query rows: the label falls back to the plain display name.
						label = Utils.displayName(db.getName());
					}
				}

				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
						new NodeData(11, db, label, "", strings[20], 11));
				treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));

				if (bypass) {
					break;
				}
			}
		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.out.println(strings[38] + e);
			}
		}
	}

	/**
	 * Adds the query node and its sub nodes
	 */
	private void addFilterNodes() {
		try {
			// Every query child is appended at position -1, meaning the end, in exactly the band
			// order the find helpers expect, and each add method creates its folder only when its
			// loader has rows. All calls share one try, so a ServiceException from any of them
			// stops the remaining folders and is dropped without a log line.
			queryNode = new DefaultMutableTreeNode(new NodeData(12, null,
					Messages.message(22), Messages.message(23), strings[7], 12));

			treeModel.insertNodeInto(queryNode, rootNode, treeModel.getChildCount(rootNode));

			addLastLogNode(-1);
			addErrorLogNode(-1);
			addWarnLogNode(-1);
			addInfoLogNode(-1);
			addItemNode(-1);
			addObjectNode(-1);
			addSequenceNode(-1);
			addTypeNode(-1);
			addIndexNode(-1);
			addConstraintNode(-1);
			addTriggerNode(-1);
			addEventNode(-1);
			// Catalog types 13 and 18 yield fileGroupNode and fileNode, typed 113 and 118, both
			// inside the 100-based part of the record band.
			addTypeGroup(-1, 13);
			addTypeGroup(-1, 18);
			addDbNode(-1);
			addViewNode(-1);
			addTableNode(-1);
			addProcNode(-1);

		} catch (Exception e) {
		}
	}

	/**
	 * Adds the secondary node and its sub nodes
	 */
	private void addAdminNodes() {
		try {
			// Uses the same type code 12 as queryNode; its children are typed 42 to 46 and 52 to
			// 55 and live outside queryNode, so the find helpers, which walk only queryNode, never
			// reach them.
			secondaryNode = new DefaultMutableTreeNode(new NodeData(12, null, strings[31],
					strings[29], strings[28], 12));

			treeModel.insertNodeInto(secondaryNode, rootNode, treeModel.getChildCount(rootNode));

			addDailyNode(-1);
			addWeeklyNode(-1);
			addMonthlyNode(-1);
			addYearlyNode(-1);
			addOptionNode(-1);
			addUserNode(-1);
			addRoleNode(-1);
			addPermissionNode(-1);
			addGroupNode(-1);

		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.err.println(strings[30] + e.getMessage());
			}
		}
	}

	/**
	 * The row source comes from the parent's type: 13 and 29 to 36 map to fixed loaders, and any
	 * other type is read as 100 plus a catalog id, so type 113 loads catalog items of kind 113 -
	 * 100 = 13. Whatever loader produced the rows, each becomes a RecordLoader keyed by column 1.
	 */
	private void addFilterChildren(DefaultMutableTreeNode parentNode) {
		boolean bypass = AppFlags.bypass;
		try {
			NodeData nodeData = (NodeData) parentNode.getUserObject();
			Vector dbVector;

			switch (nodeData.getType()) {
				case 13:
					dbVector = new RecordLoader((DatabaseContext) session).listRows();
					break;
				case 29:
					dbVector = new ItemRecordLoader((DatabaseContext) session).listRows();
					break;
				case 30:
					dbVector = new ObjectRecordLoader((DatabaseContext) session).listRows();
					break;
				case 31:
					dbVector = new SequenceRecordLoader((DatabaseContext) session).listRows();
					break;
				case 32:
					dbVector = new TypeRecordLoader((DatabaseContext) session).listRows();
					break;
				case 33:
					dbVector = new IndexRecordLoader((DatabaseContext) session).listRows();
					break;
				case 34:
					dbVector = new ConstraintRecordLoader((DatabaseContext) session).listRows();
					break;
				case 35:
					dbVector = new TriggerRecordLoader((DatabaseContext) session).listRows();
					break;
				case 36:
					dbVector = new EventRecordLoader((DatabaseContext) session).listRows();
					break;
				default:
					dbVector = new ProxyCatalog((DatabaseContext) session).loadItems(nodeData.getType() - 100);
					break;
			}

			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				RecordLoader report = new RecordLoader((DatabaseContext) session, (String) currentRow.get(1));
				report.loadFields();

				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
						new NodeData(14, report, report.getName(), "", strings[2], 14));

				treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));
				if (bypass) {
					break;
				}
			}
		} catch (Exception exc) {
			// Unlike most builders here, errors print whatever the offline mode; one failing row
			// stops only the rest of this folder.
			System.err.println(strings[9] + exc);
		}
	}

	/**
	 * Returns true after selecting the first child whose BaseRecord name equals the target's; the
	 * path assumes the parent sits directly under queryNode. A null parent or target returns false
	 * after an offline-mode log line, which lets selectMatchingNode pass over folders that were
	 * never built.
	 */
	private boolean selectInChildren(DefaultMutableTreeNode parent, Object object) {
		boolean bypass = AppFlags.bypass;
		if (object != null && parent != null) {
			int itemCount = parent.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				TreeNode node = parent.getChildAt(i);
				NodeData nodeObject = (NodeData) ((DefaultMutableTreeNode) node).getUserObject();
				Object userObject = nodeObject.getValue();
				if (userObject instanceof BaseRecord) {
					if (((BaseRecord) userObject).getName().compareTo(((BaseRecord) object).getName()) == 0) {
						Object[] path = new Object[]{rootNode, queryNode, parent, node};
						TreePath treePath = new TreePath(path);
						TreeSelectionModel tsm = getSelectionModel();
						tsm.setSelectionPath(treePath);
						return true; // found selected object
					}
				}
				if (bypass) {
					break;
				}
			}
			return false;
		}
		if (AppState.isOfflineMode()) {
			System.err.println(strings[23] + parent + "" + object + strings[21]);
		}
		return false;
	}

	/**
	 * Same walk as selectInChildren but compares GroupNode labels, and in offline mode prints
	 * strings[22] once for each child examined.
	 */
	private boolean selectQueryChild(DefaultMutableTreeNode parent, Object object) {
		boolean bypass = AppFlags.bypass;
		if (object != null && parent != null) {
			int itemCount = parent.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				if (AppState.isOfflineMode()) {
					System.out.println(strings[22]);
				}
				TreeNode node = parent.getChildAt(i);
				NodeData nodeObject = ((NodeData) ((DefaultMutableTreeNode) node).getUserObject());
				Object userObject = nodeObject.getValue();
				if (userObject instanceof GroupNode) {
					if (((GroupNode) userObject).getLabel().compareTo(((GroupNode) object).getLabel()) == 0) {
						Object[] path = new Object[]{rootNode, queryNode, parent, node};
						TreePath treePath = new TreePath(path);
						TreeSelectionModel tsm = getSelectionModel();
						tsm.setSelectionPath(treePath);
						return true; // found selected object
					}
				}
				if (bypass) {
					break;
				}
			}
			return false;
		}
		if (AppState.isOfflineMode()) {
			System.err.println(strings[23] + parent + "" + object + strings[21]);
		}
		return false;
	}

	private void addTypedChildren(DefaultMutableTreeNode parentNode, boolean withDetails) {
		// The loader comes from the parent's type: 15 and 46 give a plain FolderLoader, 25 to 28
		// and 42 to 45 the four log loaders; for any other type dbLoader stays null, the first
		// load throws a NullPointerException and the catch prints it.
		boolean bypass = AppFlags.bypass;
		try {
			NodeData nodeData = (NodeData) parentNode.getUserObject();

			FolderLoader dbLoader = null;
			switch (nodeData.getType()) {
				case 15:
					dbLoader = new FolderLoader((DatabaseContext) session);
					break;
				case 25:
					dbLoader = new LastLogLoader((DatabaseContext) session);
					break;
				case 26:
					dbLoader = new ErrorLogLoader((DatabaseContext) session);
					break;
				case 27:
					dbLoader = new WarnLogLoader((DatabaseContext) session);
					break;
				case 28:
					dbLoader = new InfoLogLoader((DatabaseContext) session);
					break;
				case 42:
					dbLoader = new LastLogLoader((DatabaseContext) session);
					break;
				case 43:
					dbLoader = new ErrorLogLoader((DatabaseContext) session);
					break;
				case 44:
					dbLoader = new WarnLogLoader((DatabaseContext) session);
					break;
				case 45:
					dbLoader = new InfoLogLoader((DatabaseContext) session);
					break;
				case 46:
					dbLoader = new FolderLoader((DatabaseContext) session);
					break;
				default:
					break;
			}

			Vector dbVector;
			// With details, type 46 reads history and every other type reads detail rows from the
			// same loader; without details the loader's plain row list is used.
			if (withDetails) {
				if (nodeData.getType() == 46) {
					dbVector = dbLoader.fetchHistory();
					if (bypass) {
						dbVector = dbLoader.fetchDetails();
						dbVector = dbLoader.listRows();
					}
				} else {
					dbVector = dbLoader.fetchDetails();
					if (bypass) {
						dbVector = dbLoader.listRows();
					}
				}
			} else {
				dbVector = dbLoader.listRows();
			}

			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				DefaultMutableTreeNode childNode = null;
				if (withDetails) {
					// Detail children carry no value and show column 1, or column 0 when column 1
					// is blank after trimming.
					String dispName = currentRow.get(1).toString();
					if (dispName == null || dispName.trim().length() == 0) {
						dispName = currentRow.get(0).toString();
					}

					childNode = new DefaultMutableTreeNode(
							new NodeData(41, null, dispName, "", strings[15], -1));
				}
				// Plain rows become FolderLoader children keyed by column 1 and typed 16; with
				// bypass both kinds are built and the FolderLoader node replaces the detail node
				// before insertion.
				if (!withDetails || bypass) {
					FolderLoader db = new FolderLoader((DatabaseContext) session, (String) currentRow.get(1));
					db.loadFields();

					childNode = new DefaultMutableTreeNode(
							new NodeData(16, db, db.getName(), "", strings[6], 16));
				}

				if (childNode != null) {
					treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));
				}

				if (bypass) {
					break;
				}
			}
		} catch (Exception exc) {
			System.err.println(strings[16] + exc.getMessage());
		}
	}

	private void addCategoryChildren(DefaultMutableTreeNode parentNode, boolean withDetails) {
		// The group class comes from the parent's type: 17 gives the base class, 21 to 24 and 52
		// to 55 the four kinds; any other type leaves dbLoader null and the first call throws into
		// the catch.
		boolean bypass = AppFlags.bypass;
		try {
			NodeData nodeData = (NodeData) parentNode.getUserObject();

			GroupNode dbLoader = null;
			switch (nodeData.getType()) {
				case 17:
					dbLoader = new GroupNode((DatabaseContext) session);
					break;
				case 21:
					dbLoader = new DbGroupNode((DatabaseContext) session);
					break;
				case 22:
					dbLoader = new TableGroupNode((DatabaseContext) session);
					break;
				case 23:
					dbLoader = new ViewGroupNode((DatabaseContext) session);
					break;
				case 24:
					dbLoader = new ProcGroupNode((DatabaseContext) session);
					break;
				case 52:
					dbLoader = new DbGroupNode((DatabaseContext) session);
					break;
				case 53:
					dbLoader = new TableGroupNode((DatabaseContext) session);
					break;
				case 54:
					dbLoader = new ViewGroupNode((DatabaseContext) session);
					break;
				case 55:
					dbLoader = new ProcGroupNode((DatabaseContext) session);
					break;
				default:
					break;
			}

			Vector dbVector;
			if (withDetails) {
				dbVector = dbLoader.listChildren();
				if (bypass) {
					dbVector = dbLoader.listRows();
				}
			} else {
				dbVector = dbLoader.listRows();
			}

			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				// isLinked is asked once per row, before either node kind is built; it picks the
				// icon argument and, for plain rows, whether addEntryChildren adds a third level
				// under the new node.
				boolean isLinked = dbLoader.isLinked(currentRow.get(1).toString());
				DefaultMutableTreeNode childNode = null;

				if (withDetails) {
					String iconPath = strings[24];
					if (isLinked) {
						iconPath = strings[25];
					}
					childNode = new DefaultMutableTreeNode(
							new NodeData(-1, null, currentRow.get(0).toString(), "", iconPath, -1));
				}
				if (!withDetails || bypass) {
					GroupNode db = new GroupNode((DatabaseContext) session, (String) currentRow.get(1));
					db.load();

					String imagePath = strings[8];
					if (isLinked) {
						imagePath = strings[26];
					}

					childNode = new DefaultMutableTreeNode(
							new NodeData(18, db, db.getLabel(), "", imagePath, 18));
					if (isLinked) {
						addEntryChildren(childNode, db);
					}
				}

				if (childNode != null) {
					treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));
				}
				if (bypass) {
					break;
				}
			}

		} catch (Exception exc) {
			System.err.println(strings[17] + exc);
		}
	}

	private void addGroupChildren(DefaultMutableTreeNode parentNode) {
		// One RecordRemover child per row, typed 20 and keyed by the String in column 1; a failing
		// row ends the loop through the catch.
		boolean bypass = AppFlags.bypass;
		try {
			Vector dbVector = new RecordRemover((DatabaseContext) session).listRows();
			for (int i = 0; i < dbVector.size(); i++) {
				Vector currentRow = (Vector) dbVector.get(i);
				RecordRemover db = new RecordRemover((DatabaseContext) session, (String) currentRow.get(1));
				db.loadFields();

				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
						new NodeData(20, db, db.getName(), "", strings[8], 20));
				treeModel.insertNodeInto(childNode, parentNode, treeModel.getChildCount(parentNode));

				if (bypass) {
					break;
				}
			}
		} catch (Exception e) {
			System.err.println(strings[17] + e);
		}
	}

	/**
	 * Rebuilds the nodes that belong to the given type.
	 */
	public void refreshNodes(int nodeType) {
		// Cases 0 to 3 empty a fixed folder, reload it in the model and refill it; cases 5, 6 and
		// 4/7 remove whole query folders and add them back at their old slot; case 8 refills
		// scheduleNode and case 20 rebuilds the secondary folder. Any exception not handled inside
		// a case resets the cursor and is printed with the type.
		boolean bypass = AppFlags.bypass;
		int index = -1;
		try {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			DefaultTreeModel tModel = (DefaultTreeModel) getModel();
			this.getSelectionPath();
			DefaultMutableTreeNode selected = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();

			// with the bypass flag set, each case goes on into the next one
			switch (nodeType) {
			case 0:
				catalogNode.removeAllChildren();
				// reload after removeAllChildren tells the model the folder's children changed,
				// because removing through the node itself fires no model event; the refill then
				// inserts through the model.
				tModel.reload(catalogNode);
				addProxyChildren(catalogNode);
				if (!bypass) {
					break;
				}

			case 1:
				subCategoryNode.removeAllChildren();
				tModel.reload(subCategoryNode);
				addFileChildren(subCategoryNode);
				if (!bypass) {
					break;
				}

			case 2:
				mediaNode.removeAllChildren();
				tModel.reload(mediaNode);
				addSiteChildren(mediaNode);
				if (!bypass) {
					break;
				}

			case 3:
				listNode.removeAllChildren();
				tModel.reload(listNode);
				addObjectChildren(listNode);
				if (!bypass) {
					break;
				}

			case 5:
				try {
					// getIndex gives the folder's current slot, or -1 once it is no longer a
					// child; remove then throws for a null or detached node and sends control to
					// the catch, which places the folder right after the last log folder. Example:
					// with no log folder before it, findLastNodeBefore returns null,
					// getIndex(null) throws, index keeps its last value (-1 at first) and the
					// folder goes in at 0.
					index = queryNode.getIndex(lastLogNode);
					if (AppState.isOfflineMode()) {
						System.out.println(strings[67] + index);
					}

					queryNode.remove(lastLogNode);
					// The slot freed by remove is reused, so the rebuilt folder lands where the
					// old one was.
					addLastLogNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findLastNodeBefore());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[65] + index + " " + ex.toString());
						}
					}

					try {
						addLastLogNode(index + 1);
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[60] + ex.toString());
							ex.printStackTrace();
						}
					}
				}

				try {
					index = queryNode.getIndex(errorLogNode);
					if (AppState.isOfflineMode()) {
						System.out.println(strings[61] + index);
					}
					queryNode.remove(errorLogNode);
					addErrorLogNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findLastNodeBefore());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[65] + index);
						}
					}
					addErrorLogNode(index + 1);
				}

				try {
					index = queryNode.getIndex(warnLogNode);
					queryNode.remove(warnLogNode);
					addWarnLogNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findLastNodeBefore());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[57] + index);
						}
					}
					addWarnLogNode(index + 1);
				}

				try {
					index = queryNode.getIndex(infoLogNode);
					queryNode.remove(infoLogNode);
					addInfoLogNode(index);
					// This break sits inside the try, so a successful re-add of the info folder
					// ends the switch; only the catch path can continue into case 6, and only with
					// bypass set.
					break;
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findLastNodeBefore());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[68] + index);
						}
					}
					addInfoLogNode(index + 1);
					if (!bypass) {
						break;
					}
				}

			case 6: {
				// Becomes true once any record folder was placed through the fallback; from then
				// on each later folder is re-added at the index of the last record folder,
				// measured before the folder itself is removed, instead of at its own old index.
				boolean haveChangedPosition = false;

				try {
					index = queryNode.getIndex(itemNode);
					queryNode.remove(itemNode);
					addItemNode(index);
				} catch (Exception e) {
					try {
						// findNodeAfterGroup returns the last record folder, or the last log
						// folder when the record band is empty, so index + 1 is the first slot
						// after the band.
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[56] + index);
						}
					}

					addItemNode(index + 1);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(objectNode);
					if (haveChangedPosition) { // re-index if position changed.
						index = queryNode.getIndex(findNodeAfterGroup());
					}

					queryNode.remove(objectNode);
					this.addObjectNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[56] + index);
						}
					}

					addObjectNode(index + 1);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(sequenceNode);
					if (haveChangedPosition) {
						index = queryNode.getIndex(findNodeAfterGroup());
					}
					queryNode.remove(sequenceNode);
					addSequenceNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[56] + index);
						}
					}

					addSequenceNode(index + 1);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(typeNode);
					if (haveChangedPosition) {
						index = queryNode.getIndex(findNodeAfterGroup());
					}
					queryNode.remove(typeNode);
					addTypeNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[56] + index);
						}
					}

					addTypeNode(index + 1);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(indexNode);
					if (haveChangedPosition) {
						index = queryNode.getIndex(findNodeAfterGroup());
					}
					queryNode.remove(indexNode);
					addIndexNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[56] + index);
						}
					}

					addIndexNode(index + 1);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(constraintNode);
					if (haveChangedPosition) {
						index = queryNode.getIndex(findNodeAfterGroup());
					}
					queryNode.remove(constraintNode);
					addConstraintNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[56] + index);
						}
					}

					addConstraintNode(index + 1);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(triggerNode);
					if (haveChangedPosition) {
						index = queryNode.getIndex(findNodeAfterGroup());
					}
					queryNode.remove(triggerNode);
					addTriggerNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[56] + index);
						}
					}

					addTriggerNode(index + 1);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(eventNode);
					if (haveChangedPosition) {
						index = queryNode.getIndex(findNodeAfterGroup());
					}
					queryNode.remove(eventNode);
					addEventNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[56] + index);
						}
					}

					addEventNode(index + 1);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(fileGroupNode);
					if (haveChangedPosition) {
						index = queryNode.getIndex(findNodeAfterGroup());
					}

					queryNode.remove(fileGroupNode);
					// Type-group folders are rebuilt by catalog type: 13 for fileGroupNode and 18
					// for fileNode.
					addTypeGroup(index, 13);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[59] + index + strings[66]);
						}
					}

					addTypeGroup(index + 1, 13);
					haveChangedPosition = true;
				}

				try {
					index = queryNode.getIndex(fileNode);
					if (haveChangedPosition) {
						index = queryNode.getIndex(findNodeAfterGroup());
					}
					queryNode.remove(fileNode);
					addTypeGroup(index, 18);
					// As in case 5, a successful re-add ends the switch here and only the catch
					// path can fall further, with bypass.
					break;
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findNodeAfterGroup());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[59] + index + strings[66]);
						}
					}

					addTypeGroup(index + 1, 18);
					if (!bypass) {
						break;
					}
				}
			}

			case 8:
				// Refilled with addTypedChildren's plain rows; this runs for case 8, or when
				// bypass carries control down from the cases above.
				scheduleNode.removeAllChildren();
				tModel.reload(scheduleNode);
				addTypedChildren(scheduleNode, false);
				if (!bypass) {
					break;
				}

			case 4:
			case 7:
				// Types 4 and 7 share this branch: the group list is emptied and refilled, then
				// the four group folders of the query band are re-added at their slots.
				groupListNode.removeAllChildren();
				tModel.reload(groupListNode);
				addGroupListChildren(groupListNode);

				try {
					index = queryNode.getIndex(dbNode);
					if (AppState.isOfflineMode()) {
						System.out.println(index + " " + dbNode);
					}
					// Removes by index rather than by node; an index of -1 from a detached node,
					// or a null dbNode, throws, and the catch places the folder after the last
					// group folder found by findLastFilterNode.
					queryNode.remove(index);
					addDbNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findLastFilterNode());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[58] + index);
						}
					}
					addDbNode(index + 1);
				}

				try {
					index = queryNode.getIndex(tableNode);
					queryNode.remove(tableNode);
					if (AppState.isOfflineMode()) {
						System.out.println(strings[55] + index);
					}
					addTableNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findLastFilterNode());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[58] + index);
						}
					}
					addTableNode(index + 1);
				}

				try {
					index = queryNode.getIndex(viewNode);
					queryNode.remove(viewNode);
					addViewNode(index);
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findLastFilterNode());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[64] + ex.toString());
						}
					}
					addViewNode(index + 1);
				}

				try {
					index = queryNode.getIndex(procNode);
					queryNode.remove(procNode);
					addProcNode(index);
					break;
				} catch (Exception e) {
					try {
						index = queryNode.getIndex(findLastFilterNode());
					} catch (Exception ex) {
						if (AppState.isOfflineMode()) {
							System.out.println(strings[63] + ex.toString());
						}
					}
					addProcNode(index + 1);
					if (!bypass) {
						break;
					}
				}

			case 20:
				// Removes the secondary folder through the model and rebuilds it; addAdminNodes
				// appends, so it returns to the end of the root, where buildNodes first put it.
				secondaryNode.removeAllChildren();
				tModel.removeNodeFromParent(secondaryNode);
				addAdminNodes();
				break;

			default:
				break;
			}

			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// updateUI reinstalls the tree's UI delegate, forcing a full layout and repaint after
			// the direct node edits above.
			this.updateUI();
		} catch (Exception e) {
			System.err.println(strings[62] + nodeType + strings[54] + e.getMessage());
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Position -1 appends at the end of queryNode; any other value is used as is, so it must lie
	 * between 0 and the current child count or insertNodeInto throws. The folder is created only
	 * when the loader lists at least one row; otherwise lastLogNode keeps the node it held before.
	 */
	private void addLastLogNode(int position) throws ServiceException {
		int index = -1;

		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (AppState.isOfflineMode()) {
			System.out.println(strings[5] + index);
		}

		// listRows runs once here for the check and again inside addTypedChildren to fill the
		// folder.
		if (new LastLogLoader((DatabaseContext) session).listRows().size() > 0) {
			lastLogNode = new DefaultMutableTreeNode(new NodeData(25, null,
					Messages.message(447), Messages.message(27), strings[6], 15));
			treeModel.insertNodeInto(lastLogNode, queryNode, index);
			addTypedChildren(lastLogNode, false);
		}
	}

	/**
	 * Same pattern as addLastLogNode with the info loader; type 28 marks it as a log folder for
	 * findLastNodeBefore.
	 */
	private void addInfoLogNode(int position) throws ServiceException {
		int index = -1;

		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (AppState.isOfflineMode()) {
			System.out.println(strings[5] + index);
		}

		if (new InfoLogLoader((DatabaseContext) session).listRows().size() > 0) {
			infoLogNode = new DefaultMutableTreeNode(new NodeData(28, null,
					Messages.message(448), Messages.message(27), strings[6], 15));
			treeModel.insertNodeInto(infoLogNode, queryNode, index);
			addTypedChildren(infoLogNode, false);
		}
	}

	/**
	 * Secondary counterpart of addLastLogNode with the same loader and captions, but the check
	 * uses fetchDetails and the children are built with details, under type 42.
	 */
	private void addDailyNode(int position) throws ServiceException {
		int index = -1;

		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (AppState.isOfflineMode()) {
			System.out.println(strings[5] + index);
		}

		if (new LastLogLoader((DatabaseContext) session).fetchDetails().size() > 0) {
			dailyNode = new DefaultMutableTreeNode(new NodeData(42, null,
					Messages.message(447), Messages.message(27), strings[6], 15));
			treeModel.insertNodeInto(dailyNode, secondaryNode, index);
			addTypedChildren(dailyNode, true);
		}
	}

	/**
	 * Secondary counterpart of addInfoLogNode, typed 45, checked and filled through detail rows.
	 */
	private void addYearlyNode(int position) throws ServiceException {
		int index = -1;

		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (AppState.isOfflineMode()) {
			System.out.println(strings[5] + index);
		}

		if (new InfoLogLoader((DatabaseContext) session).fetchDetails().size() > 0) {
			yearlyNode = new DefaultMutableTreeNode(new NodeData(45, null,
					Messages.message(448), Messages.message(27), strings[6], 15));
			treeModel.insertNodeInto(yearlyNode, secondaryNode, index);
			addTypedChildren(yearlyNode, true);
		}
	}

	/**
	 * Error log folder typed 26; same insertion rules as addLastLogNode, without the offline index
	 * print.
	 */
	private void addErrorLogNode(int position) throws ServiceException {
		int index = -1;

		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new ErrorLogLoader((DatabaseContext) session).listRows().size() > 0) {
			errorLogNode = new DefaultMutableTreeNode(new NodeData(26, null,
					Messages.message(445), Messages.message(27), strings[6], 15));
			treeModel.insertNodeInto(errorLogNode, queryNode, index);
			addTypedChildren(errorLogNode, false);
		}
	}

	/**
	 * Secondary counterpart of addErrorLogNode, typed 43, checked and filled through detail rows.
	 */
	private void addWeeklyNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (new ErrorLogLoader((DatabaseContext) session).fetchDetails().size() > 0) {
			weeklyNode = new DefaultMutableTreeNode(new NodeData(43, null,
					Messages.message(445), Messages.message(27), strings[6], 15));
			treeModel.insertNodeInto(weeklyNode, secondaryNode, index);
			addTypedChildren(weeklyNode, true);
		}
	}

	/**
	 * Warning log folder typed 27; same insertion rules as addLastLogNode.
	 */
	private void addWarnLogNode(int position) throws ServiceException {
		int index = -1;

		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new WarnLogLoader((DatabaseContext) session).listRows().size() > 0) {
			warnLogNode = new DefaultMutableTreeNode(new NodeData(27, null,
					Messages.message(446), Messages.message(27), strings[6], 15));
			treeModel.insertNodeInto(warnLogNode, queryNode, index);
			addTypedChildren(warnLogNode, false);
		}
	}

	/**
	 * Secondary counterpart of addWarnLogNode, typed 44, checked and filled through detail rows.
	 */
	private void addMonthlyNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (new WarnLogLoader((DatabaseContext) session).fetchDetails().size() > 0) {
			monthlyNode = new DefaultMutableTreeNode(new NodeData(44, null,
					Messages.message(446), Messages.message(27), strings[6], 15));
			treeModel.insertNodeInto(monthlyNode, secondaryNode, index);
			addTypedChildren(monthlyNode, true);
		}
	}

	/**
	 * Typed 46, the one type for which addTypedChildren reads fetchHistory, which is also what
	 * decides here whether the folder exists.
	 */
	private void addOptionNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (new FolderLoader((DatabaseContext) session).fetchHistory().size() > 0) {
			optionNode = new DefaultMutableTreeNode(new NodeData(46, null, strings[1],
					Messages.message(27), strings[0], 15));
			treeModel.insertNodeInto(optionNode, secondaryNode, index);
			addTypedChildren(optionNode, true);
		}
	}

	/**
	 * Record folder typed 29; addFilterChildren maps that type to ItemRecordLoader, the same
	 * loader used for the check here.
	 */
	private void addItemNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new ItemRecordLoader((DatabaseContext) session).listRows().size() > 0) {
			itemNode = new DefaultMutableTreeNode(new NodeData(29, null,
					Messages.message(690), Messages.message(25), strings[2], 13));
			treeModel.insertNodeInto(itemNode, queryNode, index);
			addFilterChildren(itemNode);
		}
	}

	/**
	 * Record folder typed 31, filled through SequenceRecordLoader in addFilterChildren.
	 */
	private void addSequenceNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new SequenceRecordLoader((DatabaseContext) session).listRows().size() > 0) {
			sequenceNode = new DefaultMutableTreeNode(new NodeData(31, null,
					Messages.message(695), Messages.message(25), strings[2], 13));
			treeModel.insertNodeInto(sequenceNode, queryNode, index);
			addFilterChildren(sequenceNode);
		}
	}

	/**
	 * Record folder typed 36, filled through EventRecordLoader.
	 */
	private void addEventNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new EventRecordLoader((DatabaseContext) session).listRows().size() > 0) {
			eventNode = new DefaultMutableTreeNode(new NodeData(36, null,
					Messages.message(749), Messages.message(25), strings[2], 13));
			treeModel.insertNodeInto(eventNode, queryNode, index);
			addFilterChildren(eventNode);
		}
	}

	/**
	 * Record folder typed 34, filled through ConstraintRecordLoader.
	 */
	private void addConstraintNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new ConstraintRecordLoader((DatabaseContext) session).listRows().size() > 0) {
			constraintNode = new DefaultMutableTreeNode(new NodeData(34, null,
					Messages.message(696), Messages.message(25), strings[2], 13));
			treeModel.insertNodeInto(constraintNode, queryNode, index);
			addFilterChildren(constraintNode);
		}
	}

	/**
	 * Record folder typed 30, filled through ObjectRecordLoader.
	 */
	private void addObjectNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new ObjectRecordLoader((DatabaseContext) session).listRows().size() > 0) {
			objectNode = new DefaultMutableTreeNode(new NodeData(30, null,
					Messages.message(691), Messages.message(25), strings[2], 13));
			treeModel.insertNodeInto(objectNode, queryNode, index);
			addFilterChildren(objectNode);
		}
	}

	/**
	 * Record folder typed 32, filled through TypeRecordLoader.
	 */
	private void addTypeNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new TypeRecordLoader((DatabaseContext) session).listRows().size() > 0) {
			typeNode = new DefaultMutableTreeNode(new NodeData(32, null,
					Messages.message(692), Messages.message(25), strings[2], 13));
			treeModel.insertNodeInto(typeNode, queryNode, index);
			addFilterChildren(typeNode);
		}
	}

	/**
	 * Record folder typed 33, filled through IndexRecordLoader.
	 */
	private void addIndexNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new IndexRecordLoader((DatabaseContext) session).listRows().size() > 0) {
			indexNode = new DefaultMutableTreeNode(new NodeData(33, null,
					Messages.message(693), Messages.message(25), strings[2], 13));
			treeModel.insertNodeInto(indexNode, queryNode, index);
			addFilterChildren(indexNode);
		}
	}

	/**
	 * Record folder typed 35, filled through TriggerRecordLoader.
	 */
	private void addTriggerNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new TriggerRecordLoader((DatabaseContext) session).listRows().size() > 0) {
			triggerNode = new DefaultMutableTreeNode(new NodeData(35, null,
					Messages.message(694), Messages.message(25), strings[2], 13));
			treeModel.insertNodeInto(triggerNode, queryNode, index);
			addFilterChildren(triggerNode);
		}
	}

	/**
	 * Group folder typed 21; addCategoryChildren maps that type to DbGroupNode and lists plain
	 * rows, so linked entries get their own children.
	 */
	private void addDbNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new DbGroupNode((DatabaseContext) session).listRows().size() > 0) {
			dbNode = new DefaultMutableTreeNode(new NodeData(21, null,
					Messages.message(465), Messages.message(29), strings[8], 17));
			treeModel.insertNodeInto(dbNode, queryNode, index);
			addCategoryChildren(dbNode, false);
		}
	}

	/**
	 * Secondary counterpart of addDbNode, typed 52, checked with listChildren and filled with
	 * detail rows.
	 */
	private void addUserNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (new DbGroupNode((DatabaseContext) session).listChildren().size() > 0) {
			userNode = new DefaultMutableTreeNode(new NodeData(52, null,
					Messages.message(465), Messages.message(29), strings[8], 17));
			treeModel.insertNodeInto(userNode, secondaryNode, index);
			addCategoryChildren(userNode, true);
		}
	}

	/**
	 * Group folder typed 23, filled from ViewGroupNode rows.
	 */
	private void addViewNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new ViewGroupNode((DatabaseContext) session).listRows().size() > 0) {
			viewNode = new DefaultMutableTreeNode(new NodeData(23, null,
					Messages.message(467), Messages.message(29), strings[8], 17));
			treeModel.insertNodeInto(viewNode, queryNode, index);
			addCategoryChildren(viewNode, false);
		}
	}

	/**
	 * Secondary counterpart of addViewNode, typed 54, checked and filled through listChildren.
	 */
	private void addRoleNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (new ViewGroupNode((DatabaseContext) session).listChildren().size() > 0) {
			roleNode = new DefaultMutableTreeNode(new NodeData(54, null,
					Messages.message(467), Messages.message(29), strings[8], 17));
			treeModel.insertNodeInto(roleNode, secondaryNode, index);
			addCategoryChildren(roleNode, true);
		}
	}

	/**
	 * Group folder typed 22, filled from TableGroupNode rows.
	 */
	private void addTableNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new TableGroupNode((DatabaseContext) session).listRows().size() > 0) {
			tableNode = new DefaultMutableTreeNode(new NodeData(22, null,
					Messages.message(466), Messages.message(29), strings[8], 17));
			treeModel.insertNodeInto(tableNode, queryNode, index);
			addCategoryChildren(tableNode, false);
		}
	}

	/**
	 * Secondary counterpart of addTableNode, typed 53, checked and filled through listChildren.
	 */
	private void addPermissionNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (new TableGroupNode((DatabaseContext) session).listChildren().size() > 0) {
			permissionNode = new DefaultMutableTreeNode(new NodeData(53, null,
					Messages.message(466), Messages.message(29), strings[8], 17));
			treeModel.insertNodeInto(permissionNode, secondaryNode, index);
			addCategoryChildren(permissionNode, true);
		}
	}

	/**
	 * Group folder typed 24, filled from ProcGroupNode rows.
	 */
	private void addProcNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(queryNode);
		} else {
			index = position;
		}

		if (new ProcGroupNode((DatabaseContext) session).listRows().size() > 0) {
			procNode = new DefaultMutableTreeNode(new NodeData(24, null,
					Messages.message(468), Messages.message(29), strings[8], 17));
			treeModel.insertNodeInto(procNode, queryNode, index);
			addCategoryChildren(procNode, false);
		}
	}

	/**
	 * Secondary counterpart of addProcNode, typed 55, checked and filled through listChildren.
	 */
	private void addGroupNode(int position) throws ServiceException {
		int index = -1;
		if (position == -1) {
			index = treeModel.getChildCount(secondaryNode);
		} else {
			index = position;
		}

		if (new ProcGroupNode((DatabaseContext) session).listChildren().size() > 0) {
			groupNode = new DefaultMutableTreeNode(new NodeData(55, null,
					Messages.message(468), Messages.message(29), strings[8], 17));
			treeModel.insertNodeInto(groupNode, secondaryNode, index);
			addCategoryChildren(groupNode, true);
		}
	}

	// last of the log folders at the top of the query node
	private TreeNode findLastNodeBefore() {
		boolean bypass = AppFlags.bypass;
		TreeNode before = null;
		// getFirstChild throws NoSuchElementException when queryNode has no children, which
		// refreshNodes catches and treats as having no anchor. Returns null when the first child
		// is not a log folder (types 25 to 28).
		TreeNode node = queryNode.getFirstChild();
		while (node != null) {
			int sequenceType = ((NodeData) ((DefaultMutableTreeNode) node).getUserObject()).getType();

			if (sequenceType != 26 && sequenceType != 27 && sequenceType != 25 && sequenceType != 28) {
				break;
			}
			before = node;
			node = queryNode.getChildAfter(before);
			if (bypass) {
				break;
			}
		}

		return before;
	}

	// last of the record folders that follow the log folders
	private TreeNode findNodeAfterGroup() {
		boolean bypass = AppFlags.bypass;
		// Starts at the first folder after the log block, or at the first child when there is
		// none, and advances while the type is 29 to 36 or within 100 up to MAX_TYPE_ID. Example:
		// children typed 25, 26, 29, 113, 21 give the node typed 113; with no record folders the
		// log anchor comes back unchanged, possibly null.
		TreeNode aNode = findLastNodeBefore();
		TreeNode node;
		if (aNode == null) {
			node = queryNode.getFirstChild();
			if (bypass) {
				node = queryNode.getChildAfter(aNode);
			}
		} else {
			node = queryNode.getChildAfter(aNode);
		}

		while (node != null) {
			int sequenceType = ((NodeData) ((DefaultMutableTreeNode) node).getUserObject()).getType();

			if (sequenceType != 29 && sequenceType != 30 && sequenceType != 32 && sequenceType != 33
					&& sequenceType != 35 && sequenceType != 31 && sequenceType != 34 && sequenceType != 36
					&& (sequenceType < 100 || sequenceType >= MAX_TYPE_ID)) {
				break;
			}
			aNode = node;
			node = queryNode.getChildAfter(aNode);
			if (bypass) {
				break;
			}
		}

		return aNode;
	}

	// last of the group folders that follow the record folders
	private TreeNode findLastFilterNode() {
		boolean bypass = AppFlags.bypass;
		// Continues from the end of the record band through group folders typed 21 to 24; children
		// typed 25, 29, 21, 23 give the node typed 23, and with no group folders the record anchor
		// is returned.
		TreeNode aNode = this.findNodeAfterGroup();
		TreeNode node;

		if (aNode == null) {
			node = queryNode.getFirstChild();
		} else {
			node = queryNode.getChildAfter(aNode);
		}

		while (node != null) {
			int sequenceType = ((NodeData) ((DefaultMutableTreeNode) node).getUserObject()).getType();
			if (sequenceType != 21 && sequenceType != 24 && sequenceType != 22 && sequenceType != 23) {
				break;
			}
			aNode = node;
			node = queryNode.getChildAfter(aNode);
			if (bypass) {
				break;
			}
		}

		return aNode;
	}

	/**
	 * Rebuilds the tree from scratch.
	 */
	public void reset() {
		// The same root is kept and emptied, so a new model is created on it before buildNodes,
		// which inserts through the treeModel field; setModel then installs the rebuilt tree.
		// Folder fields whose add method finds no rows keep their earlier nodes.
		rootNode.removeAllChildren();
		treeModel = new DefaultTreeModel(rootNode);
		buildNodes();
		setModel(treeModel);
	}

	/**
	 * Gets tree node for specified type
	 *
	 * @param nodeType
	 */
	public DefaultMutableTreeNode getNodeByType(int nodeType) {
		// Only types 0, 1 and 3 map to a folder (catalog, sub-category, list), the same numbers
		// refreshNodes uses to refill those folders; other values, including 2, return null.
		DefaultMutableTreeNode nodeRequested = null;
		switch (nodeType) {
			case 0:
				nodeRequested = catalogNode;
				break;
			case 1:
				nodeRequested = subCategoryNode;
				break;
			case 3:
				nodeRequested = listNode;
				break;
			default:
				break;
		}

		return nodeRequested;
	}

	/**
	 * Renames the group list entry labelled data[1] to data[2] and reloads it from id data[0].
	 *
	 * @param data
	 */
	public void renameItem(Vector data) {
		boolean bypass = AppFlags.bypass;
		// Any size but 3 returns without a change; the inputs are trimmed before comparing, the
		// stored labels are not.
		if (data.size() != 3) {
			return;
		}

		int selectionIndex = -1;
		int childCount = groupListNode.getChildCount();
		String oldName = data.get(1).toString().trim();
		String newName = data.get(2).toString().trim();

		NodeData nodeEntity = null;
		// The loop breaks on the first match, so afterwards nodeEntity is the matching node; with
		// no match selectionIndex stays -1 and nothing changes. With bypass only the first child
		// is examined.
		for (int i = 0; i < childCount; i++) {
			nodeEntity = (NodeData) ((DefaultMutableTreeNode) groupListNode.getChildAt(i))
					.getUserObject();
			if (oldName.equals(nodeEntity.getLabel())) {
				System.out.println(strings[35]);
				selectionIndex = i;
				if (!bypass) {
					break;
				}
			}

			nodeEntity.getValue();
			if (bypass) {
				break;
			}
		}

		if (selectionIndex != -1) {
			try {
				// A fresh GroupNode is loaded from the id and replaces the node's value in place,
				// then the label is set and groupListNode is reloaded so the model redraws its
				// children; a failed load leaves both value and label unchanged.
				GroupNode entityProxy = new GroupNode((DatabaseContext) session, (String) data.elementAt(0));
				entityProxy.load();
				nodeEntity.setValue(entityProxy);
				nodeEntity.setLabel(newName);
				treeModel.reload(groupListNode);
				this.updateUI();
			} catch (Exception exc) {
				if (AppState.isOfflineMode()) {
					System.err.println(Utils.logPrefix() + strings[34] + data + strings[33]
							+ Utils.displayName(data.get(0).toString()));
				}
			}
		}
	}

	/**
	 * Enables or disables the popup menus
	 *
	 * @param activateFlag
	 */
	public void setPopupEnabled(boolean activateFlag) {
		this.popupEnabled = activateFlag;
	}

	private boolean canAddEntries() {
		try {
			// True only when PartRegistry reports fewer than 295 parts, so 294 allows and 295
			// refuses; any exception also refuses.
			if (new PartRegistry((DatabaseContext) session).getParts().size() < 295) {
				return true;
			}
			return false;
		} catch (Exception exc) {
			if (AppState.isOfflineMode()) {
				System.err.println(Utils.logPrefix() + strings[32] + exc.getMessage());
			}
			return false;
		}
	}

	private boolean hasChildren() {
		try {
			// True when FileNode lists at least one row; on an exception it answers true, which
			// leaves the menu item it controls enabled.
			return new FileNode((DatabaseContext) session).listRows().size() > 0;
		} catch (Exception exc) {
			if (AppState.isOfflineMode()) {
				System.err.println(Utils.logPrefix() + strings[18] + exc.getMessage());
			}
			return true;
		}
	}

	private void addEntryChildren(DefaultMutableTreeNode parentNode, GroupNode db) {
		boolean bypass = AppFlags.bypass;

		// Builds a two-column query from strings 49 and 47 around the group name; each result row
		// yields a TextProxy from columns 1 and 0.
		Vector columns = new Vector(0);
		columns.add(strings[48]);
		columns.add(strings[52]);
		String sql = strings[49] + db.getName() + strings[47];

		// dbVector starts as the column list itself, so if runQuery throws, clear() empties that
		// list and the loop below runs zero times.
		Vector dbVector = columns;
		try {
			dbVector = ((DatabaseContext) session).runQuery(sql, columns);
		} catch (Exception e) {
			if (AppState.isOfflineMode()) {
				System.err.println(Utils.logPrefix() + strings[51] + Utils.displayName(db.getName()) + strings[46]
						+ e.getMessage());
			}
			dbVector.clear();
		}

		String defaultIcon = strings[50];
		for (int i = 0; i < dbVector.size(); i++) {
			Vector currentRow = (Vector) dbVector.get(i);
			try {
				TextProxy item = new TextProxy(currentRow.get(1).toString(), currentRow.get(0).toString());
				String display = item.getText().trim();
				// When the proxy text differs from column 0, the label becomes the display name
				// minus its last four characters plus the 1-based row number, so the third row (i
				// = 2) ends in 3; with bypass a single-digit number is appended twice.
				if (!display.equals(currentRow.get(0).toString().trim())) {
					String name = Utils.displayName(item.getName());
					display = name.substring(0, name.length() - 4) + "";
					int start = i + 1;
					if (start < 10) {
						display = display + "" + start;
						if (bypass) {
							display = display + start;
						}
					} else {
						display = display + start;
					}
				}

				DefaultMutableTreeNode tempNode = new DefaultMutableTreeNode(new NodeData(
						56, item, display, "", defaultIcon, -1));
				if (tempNode != null) {
					treeModel.insertNodeInto(tempNode, parentNode, treeModel.getChildCount(parentNode));
				}
			} catch (Exception ex) {
				System.err.println(Utils.logPrefix() + strings[45] + currentRow.toString()
						+ strings[53] + Utils.displayName(db.getName())
						+ strings[46] + ex.getMessage());
			}
			if (bypass) {
				break;
			}
		}
	}

	private void addBundleNodes(int position) throws ServiceException {
		// Collects each bundle key containing bundlePrefix with three companion values read from
		// the key plus the suffixes in strings 40, 42 and 44; a key missing any companion is
		// logged and skipped. Keys arrive in the bundle's enumeration order.
		boolean bypass = AppFlags.bypass;
		if (bundle == null) {
			return;
		}

		int index = position;
		if (index == -1) {
			index = treeModel.getChildCount(queryNode);
		}

		Enumeration entries = bundle.getKeys();
		Vector elements = new Vector(0);

		while (entries.hasMoreElements()) {
			String key = (String) entries.nextElement();
			if (key.indexOf(bundlePrefix) == -1) {
				continue;
			}
			try {
				Vector nextElement = new Vector(4);
				nextElement.add(bundle.getString(key));
				nextElement.add(bundle.getString(key + strings[40]));
				nextElement.add(bundle.getString(key + strings[42]));
				nextElement.add(bundle.getString(key + strings[44]));
				elements.add(nextElement);
			} catch (Exception e) {
				logError(strings[43] + key + strings[41] + e.getMessage());
				if (bypass) {
					break;
				}
			}
		}

		RecordLoader records = new RecordLoader((DatabaseContext) session);

		// Each entry becomes a folder typed 113 inserted at the same index, so later entries land
		// before earlier ones: with index 5 and entries A then B, B ends at 5 and A at 6.
		// fetchByKind(13) runs again for every entry, and no folder is added while it is empty.
		for (int i = 0; i < elements.size(); i++) {
			Vector currentRow = (Vector) elements.get(i);
			if (records.fetchByKind(13).size() > 0) {
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
						new NodeData(113, null, currentRow.get(0).toString(), Messages.message(25),
								strings[2], 13));
				treeModel.insertNodeInto(childNode, queryNode, index);
				addFilterChildren(childNode);
			}
			if (bypass) {
				break;
			}
		}
	}

	/**
	 * Adds a custom node of the given type to the query node.
	 *
	 * @param position
	 * @param nodeType
	 * @param captionStr
	 * @param catalogId
	 * @throws ServiceException
	 */
	private void addTypeNodes(int position, int nodeType, String captionStr,
							  int catalogId) throws ServiceException {
		// Creates a folder typed 100 plus nodeType when the catalog lists items of that type; each
		// case returns after its own folder unless bypass is set, in which case control falls
		// through and builds every later case's folder too. Types other than 13 and 19 to 24 add
		// nothing.
		boolean bypass = AppFlags.bypass;
		if (bundle == null) {
			return;
		}

		int index = position;
		if (index == -1) {
			index = treeModel.getChildCount(queryNode);
		}

		if (new ProxyCatalog((DatabaseContext) session, catalogId).loadItems(nodeType).size() > 0) {
			switch (nodeType) {
				case 13:
					extraNodeA = new DefaultMutableTreeNode(new NodeData(100 + nodeType, null, captionStr,
							Messages.message(25), strings[2], 13));
					treeModel.insertNodeInto(extraNodeA, queryNode, index);
					addFilterChildren(extraNodeA);
					if (!bypass) {
						return;
					}
				case 19:
					extraNodeB = new DefaultMutableTreeNode(new NodeData(100 + nodeType, null, captionStr,
							Messages.message(25), strings[2], 13));
					treeModel.insertNodeInto(extraNodeB, queryNode, index);
					addFilterChildren(extraNodeB);
					if (!bypass) {
						return;
					}
				case 20:
					extraNodeC = new DefaultMutableTreeNode(new NodeData(100 + nodeType, null, captionStr,
							Messages.message(25), strings[2], 13));
					treeModel.insertNodeInto(extraNodeC, queryNode, index);
					addFilterChildren(extraNodeC);
					if (!bypass) {
						return;
					}
				case 21:
					extraNodeD = new DefaultMutableTreeNode(new NodeData(100 + nodeType, null, captionStr,
							Messages.message(25), strings[2], 13));
					treeModel.insertNodeInto(extraNodeD, queryNode, index);
					addFilterChildren(extraNodeD);
					if (!bypass) {
						return;
					}
				case 22:
					extraNodeE = new DefaultMutableTreeNode(new NodeData(100 + nodeType, null, captionStr,
							Messages.message(25), strings[2], 13));
					treeModel.insertNodeInto(extraNodeE, queryNode, index);
					addFilterChildren(extraNodeE);
					if (!bypass) {
						return;
					}
				case 23:
					extraNodeF = new DefaultMutableTreeNode(new NodeData(100 + nodeType, null, captionStr,
							Messages.message(25), strings[2], 13));
					treeModel.insertNodeInto(extraNodeF, queryNode, index);
					addFilterChildren(extraNodeF);
					if (!bypass) {
						return;
					}
				case 24:
					extraNodeG = new DefaultMutableTreeNode(new NodeData(100 + nodeType, null, captionStr,
							Messages.message(25), strings[2], 13));
					treeModel.insertNodeInto(extraNodeG, queryNode, index);
					addFilterChildren(extraNodeG);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds fileGroupNode for catalog type 13 or fileNode for 18, captioned through localized,
	 * and fills it with RecordLoader children keyed by column 1; children go to fileGroupNode only
	 * for type 13 and to fileNode otherwise. With bypass, type 13 also builds fileNode, while its
	 * children still go to fileGroupNode.
	 */
	private void addTypeGroup(int position, int catalogType) throws ServiceException {
		boolean bypass = AppFlags.bypass;
		if (bundle == null) {
			return;
		}

		int index = position;
		if (index == -1) {
			index = treeModel.getChildCount(queryNode);
		}

		// The item list is loaded once and serves both the emptiness check and the child loop.
		Vector items = new ProxyCatalog((DatabaseContext) session).loadItems(catalogType);
		if (items.size() > 0) {
			switch (catalogType) {
				case 13:
					fileGroupNode = new DefaultMutableTreeNode(
							new NodeData(100 + catalogType, null,
									this.localized(strings[74], strings[73]), Messages.message(25),
									strings[2], 13));
					treeModel.insertNodeInto(fileGroupNode, queryNode, index);
					if (!bypass) {
						break;
					}

				case 18:
					fileNode = new DefaultMutableTreeNode(
							new NodeData(100 + catalogType, null,
									this.localized(strings[76], strings[75]), Messages.message(25),
									strings[2], 13));
					treeModel.insertNodeInto(fileNode, queryNode, index);
					break;

				default:
					break;
			}

			for (int i = 0; i < items.size(); i++) {
				Vector currentRow = (Vector) items.get(i);
				RecordLoader record = new RecordLoader((DatabaseContext) session, (String) currentRow.get(1));
				record.loadFields();

				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
						new NodeData(14, record, record.getName(), "", strings[2], 31));
				treeModel.insertNodeInto(childNode,
						(catalogType == 13 ? fileGroupNode : fileNode),
						treeModel.getChildCount((catalogType == 13 ? fileGroupNode : fileNode)));

				if (bypass) {
					break;
				}
			}
		}
	}

	// looks up keyName in the bundle, falling back to origText
	private String localized(String keyName, String origText) {
		try {
			// getString throws MissingResourceException for an unknown key; the failure is logged
			// through logError and the fallback text is returned.
			return bundle.getString(keyName);
		} catch (Exception ex) {
			logError(strings[27] + ex.getMessage());
			return origText;
		}
	}

	private void logError(String str) {
		// Prints to standard error only in offline mode, prefixed by Utils.logPrefix and
		// strings[39]; otherwise the message is dropped.
		if (AppState.isOfflineMode()) {
			System.err.println(Utils.logPrefix() + strings[39] + str);
		}
	}
}

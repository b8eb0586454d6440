/*
 * Builds a window split into two halves: the left half is labelled for the user's emoticons and
 * the right half for the buddy's. Each half holds a read-only HTML editor pane inside a scroll
 * pane. The two getters hand those panes to the collector, which appends icon HTML to their
 * documents.
 */
package nl.rennovo.id.tim;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Frame that shows the emoticons sent by the user and those received
 * from the buddy side by side.
 */
public class EmoticonFrame extends JFrame {

	BorderLayout borderLayout1 = new BorderLayout();
	JSplitPane jSplitPane1 = new JSplitPane();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JEditorPane jEditorPane1 = new JEditorPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	JEditorPane jEditorPane2 = new JEditorPane();

	/**
	 * A failure in jbInit is printed and not rethrown, so the frame may come up only partly laid
	 * out.
	 */
	public EmoticonFrame() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(borderLayout1);
		jLabel1.setText("My emoticons:");
		jLabel2.setText("Buddy emotions:");
		jPanel1.setLayout(borderLayout2);
		jPanel2.setLayout(borderLayout3);
		jEditorPane2.setToolTipText("");
		jEditorPane2.setEditable(false);
		// The HTML content type makes the pane use an HTMLEditorKit and an HTMLDocument, which the
		// collector casts to before inserting.
		jEditorPane2.setContentType("text/html");
		// These preferred sizes set what pack() gives each side of the split.
		jPanel1.setPreferredSize(new Dimension(100, 300));
		jPanel2.setPreferredSize(new Dimension(100, 300));
		jEditorPane1.setEditable(false);
		jEditorPane1.setContentType("text/html");
		jSplitPane1.add(jPanel1, JSplitPane.LEFT);
		jSplitPane1.add(jPanel2, JSplitPane.RIGHT);
		jPanel1.add(jLabel1, BorderLayout.NORTH);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jEditorPane1);
		jPanel2.add(jLabel2, BorderLayout.NORTH);
		jPanel2.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(jEditorPane2);
		this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
	}
	
	/**
	 * This is the left pane, which receives icons from sent messages.
	 */
	public JEditorPane getMyEditorPane() {
		return jEditorPane1;
	}
	
	/**
	 * This is the right pane, which receives icons from received messages.
	 */
	public JEditorPane getBuddyEditorPane() {
		return jEditorPane2;
	}
}

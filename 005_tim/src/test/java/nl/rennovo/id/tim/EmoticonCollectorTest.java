/*
 * Checks that an emoticon plugin copies each emoticon shortcut of a chat message into the pane of
 * the side that wrote it. icons lists the alt texts of the images in a pane's HTML document. The
 * test takes the plugin's private frame by reflection and fires conversation events on the event
 * thread. Received messages must reach the buddy pane and sent ones the own pane. INIT events and
 * events whose source is not a ChatPanel must add nothing.
 */
package nl.rennovo.id.tim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valhalla.jbother.ChatPanel;
import com.valhalla.jbother.jabber.BuddyStatus;
import com.valhalla.jbother.plugins.events.ConversationEvent;
import com.valhalla.pluginmanager.PluginChain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import org.jivesoftware.smack.packet.Presence;
import org.junit.jupiter.api.Test;

class EmoticonCollectorTest {

	/** The alt texts of the images in the pane, in order. */
	static List<Object> icons(JEditorPane pane) {
		List<Object> icons = new ArrayList<>();
		ElementIterator it = new ElementIterator(pane.getDocument());
		for (Element e; (e = it.next()) != null;) {
			// HTML.Tag.IMG is a shared constant, so comparing by identity finds every image
			// element.
			if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG) {
				icons.add(e.getAttributes().getAttribute(HTML.Attribute.ALT));
			}
		}
		return icons;
	}

	@Test
	void eachShortcutOfAMessageIsAppendedToThePaneOfItsSide() throws Exception {
		EmoticonCollector collector = new EmoticonCollector();
		Field field = EmoticonCollector.class.getDeclaredField("frame");
		field.setAccessible(true);
		EmoticonFrame frame = (EmoticonFrame) field.get(collector);
		ChatPanel chat = new ChatPanel(new BuddyStatus("b@x", "Bob", Presence.Mode.AVAILABLE));
		SwingUtilities.invokeAndWait(() -> {
			collector.init();
			// "a :) b :-( c" must give two images in the order they appear, with alt texts ":)"
			// and ":-(".
			PluginChain.fireEvent(new ConversationEvent(chat, ConversationEvent.Type.RECEIVEING_MESSAGE, "a :) b :-( c"));
			assertEquals(List.of(":)", ":-("), icons(frame.getBuddyEditorPane()));
			assertEquals(List.of(), icons(frame.getMyEditorPane()));

			PluginChain.fireEvent(new ConversationEvent(chat, ConversationEvent.Type.SENDING_MESSAGE, "ok 8) B-)"));
			PluginChain.fireEvent(new ConversationEvent(chat, ConversationEvent.Type.INIT, ":P"));
			PluginChain.fireEvent(new ConversationEvent("no chat panel", ConversationEvent.Type.RECEIVEING_MESSAGE, ":P"));
			assertEquals(List.of("8)", "B-)"), icons(frame.getMyEditorPane()));
			// The buddy pane still holds only the first two icons, showing that the INIT event and
			// the event without a ChatPanel added nothing.
			assertEquals(List.of(":)", ":-("), icons(frame.getBuddyEditorPane()));
			collector.unload();
		});
	}
}

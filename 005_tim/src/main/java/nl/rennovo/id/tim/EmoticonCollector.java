/*
 * A plugin that, once init registers it with the plugin chain and shows its EmoticonFrame, listens
 * for conversation events coming from chat panels and copies each emoticon shortcut found in a
 * message into that frame. Shortcuts in received messages go to the buddy pane and those in sent
 * messages go to the user's pane. Each match becomes icon HTML through Emoticons and is appended
 * to the end of the pane's HTML document. The one frame is created with the plugin and is hidden
 * again by unload.
 */
package nl.rennovo.id.tim;

import com.valhalla.Logger;
import com.valhalla.jbother.ChatPanel;
import com.valhalla.jbother.Emoticons;
import com.valhalla.jbother.JBother;
import com.valhalla.jbother.plugins.events.ConversationEvent;
import com.valhalla.pluginmanager.Plugin;
import com.valhalla.pluginmanager.PluginChain;
import com.valhalla.pluginmanager.PluginEvent;
import com.valhalla.pluginmanager.PluginEventListener;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class EmoticonCollector implements Plugin, PluginEventListener {
    private ResourceBundle resources = JBother.resources;
    private EmoticonFrame frame = new EmoticonFrame();

    // emoticon shortcuts that are collected from the conversation text
    String regex = ":\\)|:-\\)|:\\(|:-\\(|:\\]|:-\\]|:P|:p|:o|:O|8\\)|B\\)|8-\\)|B-\\)";

    public EmoticonCollector() {
    }

    /**
     * The listener is registered before the frame is packed and shown, and returning true reports
     * a successful start.
     */
    public boolean init() {
        PluginChain.addListener(this);
        frame.pack();
        frame.show();
        return true;
    }

    /**
     * Removing the listener stops any further appends, and hiding keeps the frame and its
     * collected icons.
     */
    public void unload() {
        PluginChain.removeListener(this);
        frame.hide();
    }

    public void handleEvent(PluginEvent pluginEvent) {
        if (pluginEvent instanceof ConversationEvent)
            conversationHandler((ConversationEvent)pluginEvent);
    }
    
    /**
     * Events whose source is not a ChatPanel are dropped before any matching is done.
     */
    private void conversationHandler(ConversationEvent pluginEvent) {
        ChatPanel conversation = null;
        if (pluginEvent.getSource() instanceof ChatPanel)
            conversation = (ChatPanel)pluginEvent.getSource();
        if (conversation == null) return;
        conversation.getBuddy();
        String content = pluginEvent.getContent();

        // The pattern is compiled again on every event, and the one matcher serves whichever
        // branch the event type selects.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        if (pluginEvent.getType() == ConversationEvent.Type.RECEIVEING_MESSAGE) {
            while (m.find()) {
                Logger.debug(m.group());

                // The shortcut is wrapped in single spaces before being passed to replaceIcons,
                // and the returned string is inserted as HTML.
                String icon = Emoticons.getInstance().replaceIcons(" " + m.group() + " ");

                try {
                    HTMLEditorKit kit = (HTMLEditorKit)
                                        frame.getBuddyEditorPane().getEditorKit();
                    HTMLDocument doc = (HTMLDocument)
                                       frame.getBuddyEditorPane().getDocument();
                    // Inserting at doc.getLength() appends the icon, so icons pile up in the order
                    // they arrive, with no tags popped or pushed.
                    kit.insertHTML(doc, doc.getLength(), icon, 0, 0, null);
                } catch (IOException ex1) {
                } catch (BadLocationException ex1) {
                }
            }
        } else if (pluginEvent.getType() == ConversationEvent.Type.SENDING_MESSAGE) {
            while (m.find()) {
                Logger.debug(m.group());

                String icon = Emoticons.getInstance().replaceIcons(" " + m.group() + " ");

                try {
                    HTMLEditorKit kit = (HTMLEditorKit)
                                        frame.getMyEditorPane().getEditorKit();
                    HTMLDocument doc = (HTMLDocument)
                                       frame.getMyEditorPane().getDocument();
                    // Same append as the received branch, but into the user's own pane.
                    kit.insertHTML(doc, doc.getLength(), icon, 0, 0, null);
                } catch (IOException ex1) {
                } catch (BadLocationException ex1) {
                }
            }
        } else if (pluginEvent.getType() == ConversationEvent.Type.INIT) {
        }
    }
}

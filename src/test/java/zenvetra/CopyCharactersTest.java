/*
 * Drives the CopyCharacters program's Swing dialogs from the test thread, the way a user would.
 * start runs main on a thread of its own and clicks OK on the greeting. answer polls the showing
 * windows for a button with the given text, can type a path into a text field, and clicks the
 * button on the event thread. finish joins that thread and rethrows anything it threw. Each test
 * must answer the dialogs in the order the program shows them, or answer gives up after ten
 * seconds.
 */
package zenvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyCharactersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void convertsEachGroupOfSevenDigits() throws Exception {
        // The groups 1001000, 1101001 and 0100001 are codes 72, 105 and 33, so the expected text
        // is "Hi!". The newlines add nothing.
        assertEquals("Hi!", convert("1001000\n1101001\n0100001\n"));
    }

    @Test
    public void writesOnlyPrintableCodesSeventyToALine() throws Exception {
        // Non-digits are skipped, so "100" and "0001" join into 1000001 ('A'). The groups 0100000
        // (32) and 1111111 (127) are expected to produce nothing.
        StringBuilder input = new StringBuilder("0100000 x1111111\r\n100 A\r\n0001");
        for (int n = 1; n < 70; n++) {
            input.append("1000001");
        }
        input.append("1000010\n101");
        StringBuilder expected = new StringBuilder();
        for (int n = 0; n < 70; n++) {
            expected.append('A');
        }
        // Seventy A's fill one line, and then B starts a new line. The trailing "101" has fewer
        // than seven digits and adds nothing.
        assertEquals(expected + "\nB", convert(input.toString()));
    }

    @Test
    public void stopsWhenAChooserIsCancelled() throws Exception {
        File in = folder.newFile("in.txt");
        File out = new File(folder.getRoot(), "out.txt");
        start();
        // The first run cancels at the input chooser, and the second cancels at the output
        // chooser.
        answer("Cancel", null);
        finish();
        start();
        answer("Select Input File", in);
        answer("Cancel", null);
        finish();
        assertFalse(out.exists());
    }

    private Thread program;
    /**
     * Set on the program thread and read by the test thread in finish.
     */
    private volatile Throwable failure;

    /** Runs the program and answers its four dialogs as a user would; returns the output file's text. */
    private String convert(String input) throws Exception {
        File in = folder.newFile("in.txt");
        File out = new File(folder.getRoot(), "out.txt");
        Files.write(in.toPath(), input.getBytes(StandardCharsets.US_ASCII));
        start();
        answer("Select Input File", in);
        answer("Select Output File", out);
        answer("OK", null);
        finish();
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII);
    }

    /** Starts the program on a thread of its own and answers its greeting. */
    private void start() throws Exception {
        program = new Thread(() -> {
            try {
                CopyCharacters.main(new String[0]);
            } catch (Throwable e) {
                failure = e;
            }
        });
        program.start();
        answer("OK", null);
    }

    /** Waits for the program to end, and fails if it is still running or threw. */
    private void finish() throws Exception {
        program.join(10000);
        if (program.isAlive()) {
            throw new AssertionError("the program is still waiting");
        }
        if (failure != null) {
            throw new AssertionError(failure);
        }
    }

    /** Waits for the showing window with the button, types the file's path if one is given, and clicks. */
    private static void answer(String buttonText, File file) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                // Skips windows that aren't showing, since earlier dialogs can still be listed by
                // getWindows.
                AbstractButton button = window.isShowing() ? find(window, AbstractButton.class, buttonText) : null;
                if (button != null) {
                    // The text and the click are applied on the event dispatch thread. The test
                    // waits until they are done.
                    SwingUtilities.invokeAndWait(() -> {
                        if (file != null) {
                            // Takes the first text field in depth-first order.
                            find(window, JTextField.class, null).setText(file.getPath());
                        }
                        button.doClick();
                    });
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with the button " + buttonText);
    }

    private static <T extends Component> T find(Component component, Class<T> type, String text) {
        // The cast to AbstractButton runs only when text is non-null, so a text must come with a
        // button type.
        if (type.isInstance(component)
                && (text == null || text.equals(((AbstractButton) component).getText()))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

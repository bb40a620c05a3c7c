/*
 * A Swing window takes a policy file path, either typed in or picked with a file chooser. On Check
 * it opens that file as a Policy, runs Analysis.checkPolicy on it and shows the returned text in a
 * read-only area. The path field, Check button and report area are package-visible, and
 * MainFormTest drives the form through them on the event thread. main also builds and shows the
 * window on that thread.
 */
package checkpolicy.main;

import checkpolicy.Analysis;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import spox.policy.Policy;

/**
 * The main window: a policy file is chosen, checked, and its report read.
 */
public class MainForm extends JFrame {
  final JTextField pathField = new JTextField(40);
  final JButton browseButton = new JButton("Browse...");
  final JButton checkButton = new JButton("Check");
  final JTextArea reportArea = new JTextArea(30, 80);

  public MainForm() {
    super("CheckPolicy");
    JPanel filePanel = new JPanel();
    filePanel.add(new JLabel("Policy file:"));
    filePanel.add(pathField);
    filePanel.add(browseButton);
    filePanel.add(checkButton);
    reportArea.setEditable(false);
    add(filePanel, BorderLayout.NORTH);
    add(new JScrollPane(reportArea), BorderLayout.CENTER);

    browseButton.addActionListener(e -> browse());
    checkButton.addActionListener(e -> check());
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    pack();
  }

  private void browse() {
    // The chooser starts in the working directory, and cancelling it leaves the path field as it
    // was.
    JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      pathField.setText(chooser.getSelectedFile().getAbsolutePath());
    }
  }

  /**
   * Checks the policy file named in the path field and shows the report, or the message of the
   * failure in its place.
   */
  private void check() {
    // Trimming makes a path of only blanks count as empty, so it gets the prompt instead of a
    // failed open.
    String filename = pathField.getText().trim();
    if (filename.isEmpty()) {
      reportArea.setText("Choose a policy file to check.");
      return;
    }
    try {
      Policy policy = new Policy();
      policy.openPolicyFile(filename);
      reportArea.setText(Analysis.checkPolicy(policy));
    }
    catch (Exception e) {
      // Any exception replaces the report with its toString, which puts the class name first. For
      // a missing file that is java.io.FileNotFoundException, and both tests match on that text.
      reportArea.setText(e.toString());
    }
    // Moves the caret back to the top, so a long report or trace is shown from its first line.
    reportArea.setCaretPosition(0);
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(() -> new MainForm().setVisible(true));
  }
}

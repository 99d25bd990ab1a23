/*
 * Non-resizable AWT dialog in which the user spreads a limited pool of positive and negative
 * points over a list of words, then submits the scores. Words arrive one by one through addWord,
 * and filling the last slot packs and shows the dialog and fills its list, status and summary
 * panes. Typing filters the list by prefix, choosing a list entry copies it into the field, and
 * the plus and minus buttons change the score of the word that matches the field exactly. The done
 * button passes the list name, words and scores to resources.submitScores and disposes the window.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

class WordSelectionDialog extends BaseFrame implements ItemListener, KeyListener, FocusListener, PanelHost {
private PaintUtil headerPane;
private PaintUtil statusPane;
private Button doneButton;
private Button plusButton;
private String listName;
private PaintUtil summaryPane;
private ImageUtils resources;
/**
 * Unspent positive points; starts at positiveTotal, and points move between it and the word
 * scores.
 */
private int positiveLeft;
private int maxPositivePerWord;
private Button minusButton;
private TextField wordField;
private String[] words;
private List wordList;
private String[] descriptions;
private int wordCount;
private int maxNegativePerWord;
/**
 * Score for each slot, parallel to words and descriptions; positive scores draw on positiveLeft,
 * negative ones on negativeLeft.
 */
private int[] scores;
private int capacity;
private int negativeLeft;
private int shortestWordLength;
private int positiveTotal;

/**
 * Builds the whole layout but does not show it, since showing waits until addWord fills every
 * slot; the arrays are sized to capacity.
 */
public WordSelectionDialog(int capacity, int positiveTotal, int negativeLeft, int maxPositivePerWord, int maxNegativePerWord, String listName, ImageUtils resources) {
super(resources.getString(53) + listName);
// Starts high so the first addWord lowers it. Until then the short-prefix test in refilterList()
// compares against 100.
this.shortestWordLength = 100;
this.contentPanel = new Panel();
this.capacity = capacity;
this.positiveTotal = positiveTotal;
this.maxPositivePerWord = maxPositivePerWord;
this.maxNegativePerWord = maxNegativePerWord;
this.listName = listName;
this.resources = resources;
this.setBackground(Color.lightGray);
this.setResizable(false);
this.move(30, 20);
this.setLayout(new AlignLayout(64, 0, 0));
this.contentPanel.setLayout(new AlignLayout(64, 0, 0));
Panel outerPanel = new Panel(new BorderLayout());
this.contentPanel.add(outerPanel);
this.add(this.contentPanel);
Panel mainPanel = new Panel(new BorderLayout(6, 6));
outerPanel.add(StringTable.get(447), mainPanel);
outerPanel.add(StringTable.get(6722), Labels.spacer(6, 6));
outerPanel.add(StringTable.get(6728), Labels.spacer(6, 6));
outerPanel.add(StringTable.get(7312), Labels.spacer(6, 6));
outerPanel.add(StringTable.get(6774), Labels.spacer(6, 6));
Panel rightPanel = new Panel(new BorderLayout(6, 6));
Panel columnsPanel = new Panel(new GridLayout(1, 2, 6, 6));
mainPanel.add(StringTable.get(447), columnsPanel);
this.wordCount = 0;
this.negativeLeft = negativeLeft;
this.positiveLeft = positiveTotal;
this.scores = new int[this.capacity];
this.words = new String[this.capacity];
this.descriptions = new String[this.capacity];
// The three panes differ only in size: header text, the selected word's description, and the score
// summary.
this.headerPane = new PaintUtil(this.resources, 30, 300, true, true, false, null, this, this);
this.headerPane.setPaneSize(580, 95);
this.statusPane = new PaintUtil(this.resources, 30, 300, true, true, false, null, this, this);
this.statusPane.setPaneSize(200, 80);
this.summaryPane = new PaintUtil(this.resources, 30, 300, true, true, false, null, this, this);
this.summaryPane.setPaneSize(200, 60);
this.summaryPane.setBackground(Color.lightGray);
mainPanel.add(StringTable.get(6722), this.headerPane);
Font listFont = PaintUtil.font(0, 0, 16);
this.wordList = new List(14);
this.wordList.setFont(listFont);
this.wordList.addItemListener(this);
// Placeholder entry that stays until refilterList rebuilds the list.
this.wordList.add(resources.getString(54));
Panel leftPanel = new Panel(new BorderLayout(6, 6));
Panel listPanel = new Panel(new BorderLayout(6, 6));
Panel inputPanel = new Panel(new BorderLayout(6, 6));
Labels titleLabel = new Labels(resources.getString(55));
titleLabel.setFont(PaintUtil.font(0, 0, 20));
titleLabel.setBackground(Color.lightGray);
titleLabel.setForeground(Color.blue);
leftPanel.add(StringTable.get(6722), titleLabel);
leftPanel.add(StringTable.get(447), listPanel);
listPanel.add(StringTable.get(6722), inputPanel);
Font buttonFont = PaintUtil.font(0, 0, 18);
this.wordField = new TextField();
this.plusButton = new Button(StringTable.get(20272));
this.minusButton = new Button(StringTable.get(19793));
this.plusButton.setForeground(Color.green);
this.minusButton.setForeground(Color.red);
this.plusButton.setFont(buttonFont);
this.minusButton.setFont(buttonFont);
this.wordField.setFont(buttonFont);
this.wordField.addKeyListener(this);
this.wordField.addFocusListener(this);
Panel fieldPanel = new Panel(new BorderLayout(3, 3));
fieldPanel.add(StringTable.get(6774), this.minusButton);
fieldPanel.add(StringTable.get(7312), this.plusButton);
fieldPanel.add(StringTable.get(447), this.wordField);
inputPanel.add(StringTable.get(6722), fieldPanel);
inputPanel.add(StringTable.get(447), this.statusPane);
inputPanel.setBackground(Color.lightGray);
listPanel.add(StringTable.get(447), this.wordList);
this.doneButton = new Button(resources.getString(56));
this.doneButton.setFont(buttonFont);
rightPanel.add(StringTable.get(447), this.summaryPane);
rightPanel.add(StringTable.get(6728), this.doneButton);
columnsPanel.add(leftPanel);
columnsPanel.add(rightPanel);
this.headerPane.append(resources.getString(99), true, false);
}

/**
 * The event is never read, which lets addWord call this with null.
 */
public void itemStateChanged(ItemEvent event) {
String selected = this.wordList.getSelectedItem();
// A null selection, or an entry beginning with a fixed StringTable prefix, leaves the field
// unchanged, but the status is refreshed either way.
if (selected != null && !selected.startsWith(StringTable.get(7830))) {
this.wordField.setText(selected);
}

this.updateStatus();
}

private final void refilterList() {
// Matching is a case-insensitive prefix test, so an empty field matches every word.
String prefix = this.wordField.getText().trim().toLowerCase();
Vector matches = new Vector();

for(int i = 0; i < this.words.length; ++i) {
String word = this.words[i];
if (word.toLowerCase().startsWith(prefix)) {
matches.addElement(word);
}
}

this.wordList.clear();
// Large lists with a short prefix only report the number of matches
if (this.wordList.getRows() < matches.size() && prefix.length() < this.shortestWordLength && this.capacity > 100) {
this.wordList.addItem(this.resources.getString(101));
this.wordList.addItem(StringTable.get(20267) + matches.size() + this.resources.getString(102));
} else if (matches.size() == 0) {
this.wordList.addItem(this.resources.getString(100));
} else {
for(int i = 0; i < matches.size(); ++i) {
this.wordList.addItem((String)matches.elementAt(i));
}
}

}

public void updateStatus() {
String status = StringTable.get(20258);
// Shows the description of the word equal to the field text, ignoring case, or a fallback message.
int index = this.findWordIndex();
if (index >= 0) {
status = status + this.descriptions[index];
} else {
status = status + this.resources.getString(103);
}

// Clearing the buffer first makes append replace the text instead of adding to it.
this.statusPane.buffer.clear();
this.statusPane.append(status, true, false);
}

public void updateSummary() {
String heading = this.resources.getString(104);
String positiveText = this.resources.getString(105) + this.positiveLeft + StringTable.get(20233);
String negativeText = this.resources.getString(106) + this.negativeLeft + StringTable.get(20233);
// The positive list is padded to at most seven entries: with positiveTotal 10 and two positively
// scored words, 7 - 2 = 5 filler strings follow.
int freeSlots = this.positiveTotal > 7 ? 7 : this.positiveTotal;

for(int i = 0; i < this.capacity; ++i) {
String formatted;
if (this.scores[i] > 0) {
formatted = ImageUtils.formatWord(this.words[i], false, StringTable.get(18508), StringTable.get(796));
positiveText = positiveText + formatted + StringTable.get(20246) + this.scores[i] + StringTable.get(20250);
--freeSlots;
} else if (this.scores[i] < 0) {
formatted = ImageUtils.formatWord(this.words[i], false, StringTable.get(18508), StringTable.get(796));
negativeText = negativeText + formatted + StringTable.get(20246) + this.scores[i] + StringTable.get(20250);
}
}

while(freeSlots > 0) {
positiveText = positiveText + StringTable.get(9498);
--freeSlots;
}

// Holding the dialog's lock keeps two concurrent updateSummary calls from interleaving the clear
// and the append.
synchronized(this) {
this.summaryPane.buffer.clear();
this.summaryPane.append(heading + positiveText + StringTable.get(20254) + negativeText, true, false);
}
}

/**
 * Calls past capacity are ignored. Each word starts at score 0 and is also added to the visible
 * list; only the call that fills the last slot shows the dialog and fills the panes.
 */
public void addWord(String word, String description) {
if (this.wordCount < this.capacity) {
this.wordList.add(word);
this.words[this.wordCount] = word;
this.descriptions[this.wordCount] = description;
this.scores[this.wordCount] = 0;
++this.wordCount;
if (word.length() < this.shortestWordLength) {
this.shortestWordLength = word.length();
}

if (this.wordCount == this.capacity) {
this.pack();
this.show();
this.itemStateChanged(null);
this.updateSummary();
this.refilterList();
}

}
}

/**
 * Exact case-insensitive match over all slots; if a word repeats, the first slot wins, and null
 * text or no match gives -1.
 */
private final int findWordIndex() {
String text = this.wordField.getText();
if (text != null) {
for(int i = 0; i < this.words.length; ++i) {
if (text.equalsIgnoreCase(this.words[i])) {
return i;
}
}

return -1;
} else {
return -1;
}
}

@Override
public boolean action(Event event, Object arg) {
if (event.target == this.doneButton) {
// The full parallel arrays are submitted, including words left at score 0.
this.resources.submitScores(this.listName, this.words, this.scores);
this.dispose();
return true;
} else {
if (event.target == this.plusButton || event.target == this.minusButton) {
int index = this.findWordIndex();
if (index >= 0) {
// Points move between the selected word and the remaining positive or negative pool
if (event.target == this.plusButton) {
// Plus on a word at -2 returns one point to the negative pool, leaving -1; on a word at 0 or above
// it takes a point from positiveLeft, up to maxPositivePerWord.
if (this.scores[index] < 0) {
this.scores[index]++;
++this.negativeLeft;
} else if (this.positiveLeft > 0 && this.scores[index] < this.maxPositivePerWord) {
this.scores[index]++;
--this.positiveLeft;
}
} else if (this.scores[index] > 0) {
this.scores[index]--;
++this.positiveLeft;
} else if (this.negativeLeft > 0 && -this.scores[index] < this.maxNegativePerWord) {
this.scores[index]--;
--this.negativeLeft;
}

// The summary is rebuilt even when a limit left the score unchanged.
this.updateSummary();
}
}

// Plus, minus and all other events still reach the base class; only done returns early.
return super.action(event, arg);
}}

@Override
public boolean handleEvent(Event event) {
// Closing the window disposes the dialog without submitting scores.
if (event.id == Event.WINDOW_DESTROY) {
this.dispose();
}

return super.handleEvent(event);
}

public void keyPressed(KeyEvent event) {
}

public void keyReleased(KeyEvent event) {
// Refiltering on key release uses the field text after the keystroke has been applied.
this.refilterList();
}

public void keyTyped(KeyEvent event) {
}

public void focusGained(FocusEvent event) {
// Selecting everything on focus lets the next typed prefix replace the current text.
this.wordField.selectAll();
}

public void focusLost(FocusEvent event) {
}

/**
 * Panel holding the whole layout; PanelHost callers add and remove components here.
 */
private Panel contentPanel;

public void addComponents(Component[] components) {
ComponentUtil.add(this.contentPanel, components, 0);
}

public Dimension getPanelSize() {
return this.contentPanel.getSize();
}

public void removeComponents(Component[] components) {
ComponentUtil.remove(this.contentPanel, components);
}

public Container getContentPane() {
return this.contentPanel;
}

public ApplicationContext getHost() {
// This host exposes no ApplicationContext.
return null;
}
}

/**
 * One dialog: for each line, the side that speaks (1 or 2) and its text.
 */
public class DialogText {

    byte[] sides;
    String[] texts;

    DialogText(int n) {
        sides = new byte[n];
        texts = new String[n];
    }
}

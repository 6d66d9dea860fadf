/*
 * Encodes a pattern as the string that LockScreenBase compares with the stored passcode.
 */
package locker.android.lockpattern.widget;

import java.util.List;

public class PatternUtils {
    /**
     * One digit a cell, row * 3 + column, in drawing order.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Each index is 0 to 8, a single digit, so the string has one character per cell; (1,
            // 1) becomes 4 and (2, 0) becomes 6.
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }
}

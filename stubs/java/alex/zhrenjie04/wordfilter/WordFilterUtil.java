// Stand-in for alex.zhrenjie04.wordfilter.WordFilterUtil (a word filter library no registry serves):
// finds the words of its list in a text, ignoring case. Only the found words are reported.
package alex.zhrenjie04.wordfilter;

import java.util.Locale;

public class WordFilterUtil {
	private static final String[] BAD_WORDS = { "fuck", "shit", "bitch", "cunt", "bastard", "asshole" };

	public static FilteredResult filterText(String text, char replacement) {
		StringBuilder badWords = new StringBuilder();
		String lower = text.toLowerCase(Locale.US);
		for (String word : BAD_WORDS) {
			if (lower.contains(word)) {
				badWords.append(badWords.length() > 0 ? "," : "").append(word);
			}
		}
		return new FilteredResult(badWords.toString());
	}

	public static class FilteredResult {
		private final String badWords;

		FilteredResult(String badWords) {
			this.badWords = badWords;
		}

		/** The found bad words, comma-separated; empty when there are none. */
		public String getBadWords() {
			return badWords;
		}
	}
}

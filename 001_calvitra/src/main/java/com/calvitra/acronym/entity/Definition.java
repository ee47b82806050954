package com.calvitra.acronym.entity;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.ArrayUtils;

@Getter
@Setter
public class Definition {

	private int paragraphIndex = 0;
	private int documentStart = 0;
	private int documentEnd = 0;
	private int paragraphStart = 0;
	private int paragraphEnd = 0;
	private int sentenceStart = 0;
	private int sentenceEnd = 0;
	private String[] words = null;
	private String content = null;

	/**
	 * start and end are inclusive indexes into words. Each word is found with indexOf after the
	 * previous match, so repeated words are matched in order.
	 */
	public Definition(int paragraphIndex, String originalSequence, String[] words, int start, int end, int documentStart, int paragraphStart, int sentenceStart) {

		// keep
		this.paragraphIndex = paragraphIndex;

		// check
		if (start < 0 || end >= words.length) {
			// Out-of-range indexes leave every offset at 0 and content and words null.
			return;
		}

		// loop
		String partialSequence = originalSequence;
		// Skips the words before start. For "the big cat" with start=1 and end=2, the sentence
		// start becomes 4.
		for (int indexWord = 0 ; indexWord < start ; indexWord++) {

			// get index
			int wordStart = partialSequence.indexOf(words[indexWord]) + words[indexWord].length();

			// shorten the string
			partialSequence = partialSequence.substring(wordStart);
			this.sentenceStart += wordStart;
		}

		int wordStart = partialSequence.indexOf(words[start]);
		this.sentenceStart += wordStart;
		partialSequence = partialSequence.substring(wordStart + words[start].length());
		this.sentenceEnd = this.sentenceStart + words[start].length();

		// check
		if (start != end) {

			// search the end
			for (int indexWord = start + 1 ; indexWord < end ; indexWord++) {

				// get index
				wordStart = partialSequence.indexOf(words[indexWord]) + words[indexWord].length();

				// correct position
				partialSequence = partialSequence.substring(wordStart);
				this.sentenceEnd += wordStart;
			}

			// get the last word on the list
			wordStart = partialSequence.indexOf(words[end]);
			// In the same example, the end becomes 11, so content is "big cat".
			this.sentenceEnd += wordStart + words[end].length();
		}

		// get
			content = originalSequence.substring(this.sentenceStart, this.sentenceEnd);

			// correct
			this.sentenceEnd -= 1;
			// Up to here the end is exclusive, so it is made inclusive (10). Each level then adds
			// its base offset: sentence, then paragraph, then document.
			this.sentenceStart += sentenceStart;
			this.sentenceEnd += sentenceStart;
			this.paragraphStart = paragraphStart + this.sentenceStart;
			this.paragraphEnd = paragraphStart + this.sentenceEnd;
			this.documentStart = documentStart + this.paragraphStart;
			this.documentEnd = documentStart + this.paragraphEnd;
			// Keeps only the matched words, end included.
			this.words = ArrayUtils.subarray(words, start, end + 1);
		}
}

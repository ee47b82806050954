/*
 * Turns vtapi wire payloads into immutable domain records through a set of static,
 * side-effect-free conversions. The result mapper walks the payload tree top-down and hands each
 * nested payload to an overload or helper. Absent wire data is normalised in three different ways:
 * numbers become 0, lists become empty, and nested objects or timestamps stay null. Lists are
 * rebuilt as unmodifiable copies. Raw JSON pieces such as the watchword list and the words found
 * are passed through untouched.
 */
package com.calvitra.vtapi.mapper;

import com.calvitra.vtapi.model.Adverb;
import com.calvitra.vtapi.model.HiddenVerb;
import com.calvitra.vtapi.model.LongSentence;
import com.calvitra.vtapi.model.LongWord;
import com.calvitra.vtapi.model.ParagraphAnalysis;
import com.calvitra.vtapi.model.PassiveSentence;
import com.calvitra.vtapi.model.ScanResult;
import com.calvitra.vtapi.model.ScanSettings;
import com.calvitra.vtapi.model.ScanTimings;
import com.calvitra.vtapi.model.ScanWarning;
import com.calvitra.vtapi.model.SentenceStats;
import com.calvitra.vtapi.model.SubmitAcknowledgement;
import com.calvitra.vtapi.model.WatchwordHit;
import com.calvitra.vtapi.model.WatchwordSummary;
import com.calvitra.vtapi.model.WhitelistSummary;
import com.calvitra.vtapi.model.client.AdverbPayload;
import com.calvitra.vtapi.model.client.HiddenVerbPayload;
import com.calvitra.vtapi.model.client.LongSentencePayload;
import com.calvitra.vtapi.model.client.LongWordPayload;
import com.calvitra.vtapi.model.client.ParagraphPayload;
import com.calvitra.vtapi.model.client.PassivePayload;
import com.calvitra.vtapi.model.client.ScanResultPayload;
import com.calvitra.vtapi.model.client.ScanSettingsPayload;
import com.calvitra.vtapi.model.client.SentenceStatsPayload;
import com.calvitra.vtapi.model.client.SubmitScanResponsePayload;
import com.calvitra.vtapi.model.client.WatchwordHitPayload;
import com.calvitra.vtapi.model.client.WatchwordResultsPayload;
import com.calvitra.vtapi.model.client.WhitelistResultsPayload;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

/**
 * Converts vtapi wire payloads into the public domain model. A static utility with no
 * dependencies.
 */
public final class ScanResultMapper {

    /**
     * The private constructor stops instances from being made, so callers only ever use the static
     * entry points.
     */
    private ScanResultMapper() {}

    /** Maps a wire result to the immutable domain model, converting epoch-millis to {@link Instant}. */
    public static ScanResult toDomain(ScanResultPayload wire) {
        // The wire object itself is dereferenced at once, so it must be non-null. A missing id
        // becomes 0, missing paragraphs become an empty list, and missing stats, settings,
        // whitelist or watchword blocks stay null. The warning is empty only when both error
        // fields are absent.
        return new ScanResult(
                unboxLong(wire.id()),
                wire.title(),
                wire.languageDetected(),
                new ScanTimings(
                        toInstant(wire.created()),
                        toInstant(wire.started()),
                        toInstant(wire.completed())),
                toDomain(wire.stats()),
                toParagraphs(wire.paragraphs()),
                toDomain(wire.scanSettings()),
                toDomain(wire.whiteListResults()),
                toDomain(wire.watchwordResults()),
                toWarning(wire.errorCode(), wire.errorMessage()));
    }

    /** Maps the submit response to a {@link SubmitAcknowledgement}. */
    public static SubmitAcknowledgement toDomain(SubmitScanResponsePayload wire) {
        // A missing docId yields an acknowledgement with scanId 0 rather than failing.
        return new SubmitAcknowledgement(unboxLong(wire.docId()));
    }

    /**
     * Returns null for an absent block, so the caller's stats field stays null. Each present but
     * missing number inside becomes 0 or 0.0.
     */
    private static SentenceStats toDomain(SentenceStatsPayload wire) {
        if (wire == null) {
            return null;
        }
        return new SentenceStats(
                unboxInt(wire.avgSentenceLength()),
                unboxInt(wire.sentenceCount()),
                unboxDouble(wire.fleschKincaidGradeLevel()),
                unboxInt(wire.fleschReadingLevel()),
                unboxInt(wire.longSentenceCount()),
                unboxInt(wire.veryLongSentenceCount()),
                unboxInt(wire.passiveSentenceCount()),
                unboxInt(wire.wordCount()),
                unboxInt(wire.lixReadabilityScore()),
                unboxDouble(wire.lixGradeLevel()));
    }

    private static ScanSettings toDomain(ScanSettingsPayload wire) {
        if (wire == null) {
            return null;
        }
        // The whitelist is copied into an unmodifiable list, or empty if absent. The watchword
        // list is handed over as the same object.
        return new ScanSettings(
                unboxInt(wire.longSentenceWordCount()),
                unboxInt(wire.veryLongSentenceWordCount()),
                wire.readabilityWhiteList() == null
                        ? List.of()
                        : List.copyOf(wire.readabilityWhiteList()),
                wire.watchwordList());
    }

    private static WhitelistSummary toDomain(WhitelistResultsPayload wire) {
        if (wire == null) {
            return null;
        }
        // Reuses the stats mapper for the figures computed without the whitelist, so that field is
        // null when vtapi omits it.
        return new WhitelistSummary(
                unboxInt(wire.totalOccurrences()),
                wire.wordsFound(),
                toDomain(wire.statsWithoutWhiteList()));
    }

    private static WatchwordSummary toDomain(WatchwordResultsPayload wire) {
        if (wire == null) {
            return null;
        }
        // Dictionary entries are copied into an unmodifiable list, and an absent list becomes
        // empty.
        return new WatchwordSummary(
                unboxInt(wire.totalOccurrences()),
                wire.dictionaryEntries() == null ? List.of() : List.copyOf(wire.dictionaryEntries()));
    }

    private static List<ParagraphAnalysis> toParagraphs(List<ParagraphPayload> wire) {
        if (wire == null) {
            return List.of();
        }
        // The method reference resolves to the ParagraphPayload overload because the stream's
        // element type picks it. Order is kept, and the resulting list is unmodifiable.
        return wire.stream().map(ScanResultMapper::toDomain).toList();
    }

    private static ParagraphAnalysis toDomain(ParagraphPayload wire) {
        // A null or false isReadable both map to false. The long and very-long sentence lists
        // share one converter, and each absent hit list becomes an empty list.
        return new ParagraphAnalysis(
                unboxLong(wire.id()),
                wire.text(),
                wire.isReadable() != null && wire.isReadable(),
                toDomain(wire.stats()),
                unboxInt(wire.paragraphIndex()),
                unboxInt(wire.paragraphCounter()),
                wire.longWords() == null ? List.of()
                        : wire.longWords().stream().map(ScanResultMapper::toLongWord).toList(),
                wire.longSentences() == null ? List.of()
                        : wire.longSentences().stream().map(ScanResultMapper::toLongSentence).toList(),
                wire.veryLongSentences() == null ? List.of()
                        : wire.veryLongSentences().stream().map(ScanResultMapper::toLongSentence).toList(),
                wire.passives() == null ? List.of()
                        : wire.passives().stream().map(ScanResultMapper::toPassiveSentence).toList(),
                wire.adverbs() == null ? List.of()
                        : wire.adverbs().stream().map(ScanResultMapper::toAdverb).toList(),
                wire.hiddenVerbs() == null ? List.of()
                        : wire.hiddenVerbs().stream().map(ScanResultMapper::toHiddenVerb).toList(),
                wire.watchwords() == null ? List.of()
                        : wire.watchwords().stream().map(ScanResultMapper::toWatchwordHit).toList());
    }

    /**
     * Offsets and word count are copied as given, and the same converter serves both sentence
     * lists.
     */
    private static LongSentence toLongSentence(LongSentencePayload wire) {
        return new LongSentence(wire.start(), wire.end(), wire.wordCount());
    }

    private static PassiveSentence toPassiveSentence(PassivePayload wire) {
        return new PassiveSentence(wire.start(), wire.end(), wire.verb(), wire.passivePiece());
    }

    private static Adverb toAdverb(AdverbPayload wire) {
        return new Adverb(wire.start(), wire.end(), wire.text());
    }

    private static HiddenVerb toHiddenVerb(HiddenVerbPayload wire) {
        return new HiddenVerb(wire.start(), wire.end(), wire.noun(), wire.text());
    }

    /**
     * If either field is present, a warning is built and the other field may stay null. For
     * example, code "X" with no message gives Optional.of(ScanWarning("X", null)).
     */
    private static Optional<ScanWarning> toWarning(String code, String message) {
        if (code == null && message == null) {
            return Optional.empty();
        }
        return Optional.of(new ScanWarning(code, message));
    }

    /**
     * Null stays null, so an unfinished scan keeps a null completed time. Otherwise 1000 becomes
     * 1970-01-01T00:00:01Z.
     */
    private static Instant toInstant(Long epochMillis) {
        return epochMillis == null ? null : Instant.ofEpochMilli(epochMillis);
    }

    // Nullable numerics from the wire are unboxed to primitives; absent means zero.
    private static long unboxLong(Long value) {
        // This makes a missing id indistinguishable from a real id of 0.
        return value == null ? 0L : value;
    }

    private static int unboxInt(Integer value) {
        return value == null ? 0 : value;
    }

    private static double unboxDouble(Double value) {
        return value == null ? 0.0 : value;
    }

    private static LongWord toLongWord(LongWordPayload wire) {
        return new LongWord(wire.start(), wire.end(), wire.text());
    }

    /**
     * The changeTo and group lists are copied into unmodifiable lists, or empty when absent. The
     * other fields pass through as given.
     */
    private static WatchwordHit toWatchwordHit(WatchwordHitPayload wire) {
        return new WatchwordHit(
                wire.start(),
                wire.end(),
                wire.pattern(),
                wire.description(),
                wire.changeTo() == null ? List.of() : List.copyOf(wire.changeTo()),
                wire.group() == null ? List.of() : List.copyOf(wire.group()),
                wire.hint(),
                wire.text(),
                wire.ignored(),
                wire.occurrences()
        );
    }
}

// Replacement for the maker's VT API scan server (vt.api.docs-endpoint): computes each scan from the submitted document's own text.
package servers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

/**
 * POST /v1/documents (multipart: file, whiteList, longSentenceWordCount, veryLongSentenceWordCount,
 * watchwords, isTextScan) answers [{"docId": n}]; GET /v1/documents/{docId} answers the scan (415 when
 * the file is no readable .docx, 404 when unknown); GET /info answers the version. The rules: a sentence
 * ends at . ! or ?; a paragraph is readable when it holds a sentence so ended; long words have four or
 * more syllables; passive voice is a form of "to be" followed by a past participle; adverbs end in -ly;
 * hidden verbs are a light verb with a nominalisation (make a decision); watchwords match their pattern
 * as whole words. Whitelisted words count as one syllable and are never long words.
 */
public final class VtApiServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<Long, Map<String, Object>> SCANS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+(?:['’-][\\p{L}\\p{N}]+)*");
    private static final Pattern SENTENCE = Pattern.compile("[^.!?]+(?:[.!?]+|$)");
    private static final Pattern PASSIVE = Pattern.compile("\\b(?:am|is|are|was|were|be|been|being)\\s+(?:\\w+ly\\s+)?(\\w+ed|"
            + "known|shown|given|taken|made|done|seen|written|sent|built|held|found|told|paid|kept|sold|brought|bought|chosen|begun|"
            + "broken|spoken|driven|drawn|grown|thrown|hidden|set|put|read|run|won|lost|led|left|met|meant)\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern ADVERB = Pattern.compile("\\b\\w{2,}ly\\b", Pattern.CASE_INSENSITIVE);
    private static final Set<String> NOT_ADVERBS = Set.of("only", "family", "reply", "supply", "apply", "early", "july", "italy",
            "rely", "fly", "ally", "belly", "jelly", "bully", "holy", "ugly", "daily", "friendly", "likely", "lonely", "assembly");
    private static final Pattern HIDDEN_VERB = Pattern.compile("\\b(?:make|makes|made|making|give|gives|gave|given|take|takes|took|"
            + "taken|perform|performs|performed|conduct|conducts|conducted|provide|provides|provided|reach|reached|carry out|"
            + "carried out)\\s+(?:a|an|the)\\s+(\\w+(?:tion|sion|ment|ance|ence|al|ure))\\b", Pattern.CASE_INSENSITIVE);

    private VtApiServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/v1/documents", VtApiServer::documents);
            server.createContext("/info", exchange -> send(exchange, 200, Map.of("version", "replacement-1")));
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void documents(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, Part> parts = multipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
            long id = IDS.incrementAndGet();
            SCANS.put(id, scan(id, parts));
            send(exchange, 200, List.of(Map.of("docId", id)));
            return;
        }
        Map<String, Object> scan = SCANS.get(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        if (scan == null) {
            send(exchange, 404, Map.of("errorMessage", "no such document"));
        } else if (scan.containsKey("unparseable")) {
            send(exchange, 415, Map.of("errorMessage", scan.get("unparseable")));
        } else {
            send(exchange, 200, scan);
        }
    }

    private record Part(String filename, byte[] bytes) {
        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its named parts (bytes kept as they are). */
    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : raw.split(Pattern.quote(boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = section.substring(0, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String content = section.substring(headerEnd + 4, section.length() - 2);
            if (name.find()) {
                parts.put(name.group(1), new Part(filename.find() ? filename.group(1) : null, content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return parts;
    }

    private static Map<String, Object> scan(long id, Map<String, Part> parts) throws IOException {
        long created = System.currentTimeMillis();
        Part file = parts.get("file");
        List<String> texts = new ArrayList<>();
        try (XWPFDocument docx = new XWPFDocument(new ByteArrayInputStream(file.bytes()))) {
            for (XWPFParagraph paragraph : docx.getParagraphs()) {
                texts.add(paragraph.getText());
            }
        } catch (Exception | Error e) {
            return Map.of("unparseable", "not a readable .docx: " + e.getMessage());
        }
        int longCount = Integer.parseInt(parts.get("longSentenceWordCount").text().trim());
        int veryLongCount = Integer.parseInt(parts.get("veryLongSentenceWordCount").text().trim());
        List<String> whiteList = new ArrayList<>();
        JSON.readTree(parts.get("whiteList").text()).forEach(word -> whiteList.add(word.asText().toLowerCase(Locale.ROOT)));
        JsonNode watchwords = JSON.readTree(parts.containsKey("watchwords") ? parts.get("watchwords").text() : "[]");

        Counts total = new Counts();
        Counts totalWithoutWhiteList = new Counts();
        Map<String, Integer> wordsFound = new LinkedHashMap<>();
        Map<String, Integer> watchwordTotals = new LinkedHashMap<>();
        List<Map<String, Object>> paragraphs = new ArrayList<>();
        int counter = 0;
        for (int index = 0; index < texts.size(); index++) {
            String text = texts.get(index);
            Counts counts = new Counts();
            Counts countsWithoutWhiteList = new Counts();
            Map<String, Object> paragraph = new LinkedHashMap<>();
            List<Map<String, Object>> longWords = new ArrayList<>();
            List<Map<String, Object>> longSentences = new ArrayList<>();
            List<Map<String, Object>> veryLongSentences = new ArrayList<>();
            boolean readable = false;
            Matcher sentence = SENTENCE.matcher(text);
            while (sentence.find()) {
                String s = sentence.group();
                if (!WORD.matcher(s).find()) {
                    continue;
                }
                readable |= s.trim().matches("(?s).*[.!?]");
                int start = sentence.start() + (s.length() - s.stripLeading().length());
                int words = 0;
                Matcher word = WORD.matcher(s);
                while (word.find()) {
                    String w = word.group();
                    boolean whiteListed = whiteList.contains(w.toLowerCase(Locale.ROOT));
                    int syllables = syllables(w);
                    words++;
                    counts.word(whiteListed ? 1 : syllables, !whiteListed && w.length() > 6);
                    countsWithoutWhiteList.word(syllables, w.length() > 6);
                    if (whiteListed) {
                        wordsFound.merge(w.toLowerCase(Locale.ROOT), 1, Integer::sum);
                    } else if (syllables >= 4) {
                        longWords.add(Map.of("start", sentence.start() + word.start(), "end", sentence.start() + word.end(), "text", w));
                    }
                }
                boolean passive = PASSIVE.matcher(s).find();
                counts.sentence(words, words > longCount, words > veryLongCount, passive);
                countsWithoutWhiteList.sentence(words, words > longCount, words > veryLongCount, passive);
                Map<String, Object> entry = Map.of("start", start, "end", sentence.end(), "wordCount", words);
                if (words > veryLongCount) {
                    veryLongSentences.add(entry);
                } else if (words > longCount) {
                    longSentences.add(entry);
                }
            }
            if (readable) {
                total.add(counts);
                totalWithoutWhiteList.add(countsWithoutWhiteList);
            }
            paragraph.put("id", id * 100000 + index);
            paragraph.put("text", text);
            paragraph.put("isReadable", readable);
            paragraph.put("stats", counts.stats());
            paragraph.put("paragraphIndex", index);
            paragraph.put("paragraphCounter", text.isBlank() ? counter : ++counter);
            paragraph.put("longWords", longWords);
            paragraph.put("longSentences", longSentences);
            paragraph.put("veryLongSentences", veryLongSentences);
            paragraph.put("passives", find(PASSIVE, text, m -> Map.of("verb", m.group(1), "passivePiece", m.group())));
            paragraph.put("adverbs", find(ADVERB, text, m -> NOT_ADVERBS.contains(m.group().toLowerCase(Locale.ROOT)) ? null : Map.of("text", m.group())));
            paragraph.put("hiddenVerbs", find(HIDDEN_VERB, text, m -> Map.of("noun", m.group(1), "text", m.group())));
            paragraph.put("watchwords", watchwordHits(text, watchwords, watchwordTotals));
            paragraphs.add(paragraph);
        }

        Map<String, Object> scan = new LinkedHashMap<>();
        scan.put("id", id);
        scan.put("title", file.filename());
        scan.put("created", created);
        scan.put("started", created);
        scan.put("completed", System.currentTimeMillis());
        scan.put("languageDetected", "en");
        scan.put("paragraphs", paragraphs);
        scan.put("stats", total.stats());
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("longSentenceWordCount", longCount);
        settings.put("veryLongSentenceWordCount", veryLongCount);
        settings.put("readabilityWhiteList", whiteList);
        settings.put("watchwordList", watchwords);
        scan.put("scanSettings", settings);
        scan.put("whiteListResults", Map.of("totalOccurrences", wordsFound.values().stream().mapToInt(Integer::intValue).sum(),
                "wordsFound", wordsFound, "statsWithoutWhiteList", totalWithoutWhiteList.stats()));
        List<Map<String, Object>> dictionaryEntries = new ArrayList<>();
        watchwordTotals.forEach((pattern, occurrences) -> dictionaryEntries.add(Map.of("pattern", pattern, "occurrences", occurrences)));
        scan.put("watchwordResults", Map.of("totalOccurrences", watchwordTotals.values().stream().mapToInt(Integer::intValue).sum(),
                "dictionaryEntries", dictionaryEntries));
        return scan;
    }

    private static List<Map<String, Object>> find(Pattern pattern, String text, java.util.function.Function<Matcher, Map<String, Object>> fields) {
        List<Map<String, Object>> found = new ArrayList<>();
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            Map<String, Object> extra = fields.apply(m);
            if (extra != null) {
                Map<String, Object> hit = new LinkedHashMap<>(Map.of("start", m.start(), "end", m.end()));
                hit.putAll(extra);
                found.add(hit);
            }
        }
        return found;
    }

    private static List<Map<String, Object>> watchwordHits(String text, JsonNode watchwords, Map<String, Integer> totals) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (JsonNode entry : watchwords.path("entries")) {
            String pattern = entry.path("pattern").asText();
            if (pattern.isBlank()) {
                continue;
            }
            Pattern regex = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(pattern) + "(?![\\p{L}\\p{N}])",
                    entry.path("caseSensitive").asBoolean() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            List<Map<String, Object>> matches = find(regex, text, m -> Map.of("text", m.group()));
            for (Map<String, Object> hit : matches) {
                hit.put("pattern", pattern);
                hit.put("description", entry.path("description").asText(""));
                hit.put("suggestions", JSON.convertValue(entry.path("suggestions"), List.class));
                hit.put("group", List.of(entry.path("group").asText("")));
                hit.put("hint", entry.path("description").asText(""));
                hit.put("ignored", false);
                hit.put("occurrences", matches.size());
                hits.add(hit);
            }
            if (!matches.isEmpty()) {
                totals.merge(pattern, matches.size(), Integer::sum);
            }
        }
        return hits;
    }

    /** Vowel groups, a silent final e dropped; at least one. */
    static int syllables(String word) {
        String w = word.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        if (w.length() > 2 && w.endsWith("e") && !w.endsWith("le")) {
            w = w.substring(0, w.length() - 1);
        }
        int groups = w.split("[aeiouy]+", -1).length - 1;
        return Math.max(1, groups);
    }

    /** Sums behind the readability statistics. */
    private static final class Counts {
        int words;
        int syllables;
        int lixLongWords;
        int sentences;
        int longSentences;
        int veryLongSentences;
        int passiveSentences;

        void word(int wordSyllables, boolean lixLong) {
            words++;
            syllables += wordSyllables;
            lixLongWords += lixLong ? 1 : 0;
        }

        void sentence(int wordCount, boolean isLong, boolean isVeryLong, boolean passive) {
            sentences++;
            longSentences += isLong && !isVeryLong ? 1 : 0;
            veryLongSentences += isVeryLong ? 1 : 0;
            passiveSentences += passive ? 1 : 0;
        }

        void add(Counts other) {
            words += other.words;
            syllables += other.syllables;
            lixLongWords += other.lixLongWords;
            sentences += other.sentences;
            longSentences += other.longSentences;
            veryLongSentences += other.veryLongSentences;
            passiveSentences += other.passiveSentences;
        }

        Map<String, Object> stats() {
            Map<String, Object> stats = new LinkedHashMap<>();
            double wordsPerSentence = sentences == 0 ? 0 : (double) words / sentences;
            double syllablesPerWord = words == 0 ? 0 : (double) syllables / words;
            int lix = words == 0 ? 0 : (int) Math.round(wordsPerSentence + 100.0 * lixLongWords / words);
            stats.put("avgSentenceLength", (int) Math.round(wordsPerSentence));
            stats.put("sentenceCount", sentences);
            stats.put("fleschKincaidGradeLevel", words == 0 ? 0.0 : Math.round((0.39 * wordsPerSentence + 11.8 * syllablesPerWord - 15.59) * 10) / 10.0);
            stats.put("fleschReadingLevel", words == 0 ? 0 : (int) Math.round(206.835 - 1.015 * wordsPerSentence - 84.6 * syllablesPerWord));
            stats.put("longSentenceCount", longSentences);
            stats.put("veryLongSentenceCount", veryLongSentences);
            stats.put("passiveSentenceCount", passiveSentences);
            stats.put("wordCount", words);
            stats.put("lixReadabilityScore", lix);
            stats.put("lixGradeLevel", null);
            return stats;
        }
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

/*
 * Keeps four fixed language-model prompt templates in memory and hands them out by string key. The
 * constructor fills a map once, and getPrompt only reads from it, so lookups see the same text for
 * the life of the object. Each template carries angle-bracket placeholder tokens such as
 * <documentText> or <maxCategories>, and they are returned unreplaced. By their wording the
 * prompts cover four steps: classifying a document, merging category lists across documents,
 * extracting terms against a classification, and generating synonyms for terms.
 */
package com.calvitra.technicalalignment.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Simple implementation of PromptProvider that keeps its prompts in a map.
 */
@Component
public class SimplePromptProvider implements PromptProvider {

    /**
     * Maps a prompt key to its full template text. Only initializePrompts writes to it, so after
     * construction it holds exactly four entries: extract_technical_terms, generate_synonyms,
     * classify_document_genre and reconcile_document_categories. Keys are compared exactly and
     * case-sensitively by HashMap, so a caller's key must match one of these strings character for
     * character.
     */
    private final Map<String, String> prompts = new HashMap<>();
    
    public SimplePromptProvider() {
        // Fills the map before the object is handed out, so getPrompt never sees a partly built
        // table. If this call were moved out of the constructor, every lookup made before it ran
        // would fall through to the empty-string default.
        initializePrompts();
    }

    /**
     * Initialize the prompts from predefined content
     */
    private void initializePrompts() {
        // Load prompts from the embedded content in the class
        prompts.put("extract_technical_terms", 
"""
            <contextHint>
You are an expert document analyst extracting the defining concepts from a document - tailored to whatever type of document it is, per the classification above (if given).

WHY THIS MATTERS (read before extracting)
Every term you extract becomes a literal search phrase, run against OTHER, unrelated documents of the same general kind, to measure how relevant those documents are to this one. The match is exact and case-insensitive: the phrase must appear word-for-word in the other document to count. A phrase that cannot recur word-for-word in a different document is worthless here, however important it is inside this one.

WHAT A TERM IS (hard shape rules - check every term against these before you output it)
A term is a NOUN PHRASE THAT NAMES A THING. It must:
- be 1 to 5 words. A proper name of a named artifact, standard, regulation, system or organisation may run to 8 words if that is genuinely its name
- contain no mandate or finite verb - no "shall", "must", "will", "should", "provide", "submit", "notify", "ensure", "review". Gerunds used as nouns are fine ("Cyber Incident Reporting")
- not begin with an article, preposition or conjunction ("the", "a", "of", "for", "in", "and")
- not end with a preposition or conjunction
- appear verbatim in the document text, preserving its capitalisation and wording
If you cannot name something in 5 words as a noun phrase, it is NOT a term. Drop it. Extracting nothing from a given passage is a correct outcome; padding the list with quoted sentences is not.
TASK
Output a JSON array of objects with "term" and "category".
OUTPUT FORMAT (strict - no other text)
[
  {"term": "exact phrase from document", "category": "Category label"}
]
If no content provided, return: []
EXTRACTION METHOD
Pass A - Structure: review the whole document using whatever structure it has (sections, headings, tables, appendices, lists). Headings and defined terms are the richest source of well-formed terms; prefer them.
Pass B - Emphasis: focus on content that is repeated, emphasised, or structurally significant, matching the "important content" description in the classification above.
Pass C - Defining content: capture whatever the classification above identifies as important, defining content for a document of this type.
Pass C2 - Subject matter: work through the classification's "Document Subject Matter" line and extract that subject-matter vocabulary from the text below, along with further terms that belong to that same subject. A term belongs to the subject only if a specialist in that subject would recognise it as part of their own field. Sounding technical, physical or industrial is NOT the test - a word that any manufacturer, shipper or purchaser of anything could use is not a subject-matter term, whatever the subject is. These are the highest-value terms in the document: a document's procedural boilerplate recurs in every document of its type and so distinguishes nothing, whereas its subject-matter vocabulary is what makes it this document rather than any other. Extract them even when they occupy only a small part of the text, and even when most of the document is administrative. They are still subject to the shape rules above - extract the named thing, not the sentence it sits in.
Pass D - Named concepts: identify the named things this document refers to - artifacts, standards, regulations, clauses, systems, roles, organisations, regulated subjects, defined terms, technologies, locations, disciplines. Extract each ONCE, by its shortest verbatim name. If the classification says this document contains requirements, work through them and collect the named things they are ABOUT - you are covering the document's CONCEPTS, not producing one entry per requirement.
Pass E - Section sweep: if this passage sits in a stretch the map calls subject matter, work through its headings in order. For each heading, name the things that heading and the statements under it are ABOUT, and check you have extracted each one. A heading that yields no term is a signal you have missed something, not that the section is empty - re-read it before moving on. Cover every heading, including short ones and ones whose content looks administrative: inside a subject-matter stretch, a section on how the work is performed, scheduled, staffed, transitioned, quality-assured or reported on is part of the subject, and is exactly the content another document doing the same work will share. This pass does not relax the shape rules or the EXCLUDE list below.
NAMING RULE
When a heading or clause title wraps a subject in an administrative wrapper - "Prohibition on X", "Certification of X", "Compliance with X", "Notice of X", "Representation Regarding X" - extract X, not the full title. X is the reusable concept; the wrapper only says what kind of clause it is.
EXCLUDE
- Generic administrative boilerplate that doesn't match the important content described above
- This document's own instance details: dollar figures, dates, day-counts, page/font/margin specs, party names, and internal references like "Attachment L-02" that mean nothing outside this document. If the underlying concept is worth capturing, name the concept instead
- Evaluation ratings and status words on their own ("Acceptable", "Unacceptable", "Compliant")
- Commodity materials and substances, tooling, fixtures, and general manufacturing, packaging or handling nouns that appear only because some clause regulates them: "gold", "silver", "platinum", "sponge", "granules", "scrap", "dies", "jigs", "fixtures", "gauges", "molds", "taps", "patterns", "packaging", "packing", "preservation", "marking", "assembly", "shipments". Extract such a word only where the document's subject matter genuinely IS that material or that process
- Bare one-word commercial generics that any organisation's paperwork could contain: "profit", "affiliates", "reader", "nomenclature", "aircraft". A word this common matches nearly every document and therefore distinguishes nothing. Prefer the specific multi-word term the document uses, if it has one
- Anything failing the shape rules above
EXAMPLES
GOOD: Information Management and Control Plan
BAD: Within 30 days of the post award conference, the Contractor shall submit an Information Management and Control Plan (IMCP)
GOOD: System for Award Management
BAD: register in SAM and keep the registration up to date prior to award of the IDIQ
GOOD: Contracting Officer
BAD: Contractor shall notify the Contracting Officer
GOOD: post award conference
BAD: Payment for the initial order will be after the offeror has attended the post award conference
GOOD: Covered Defense Telecommunications Equipment
BAD: Prohibition on the Acquisition of Covered Defense Telecommunications Equipment or Services
GOOD: Maduro Regime
BAD: Prohibition Regarding Business Operations with the Maduro Regime
GOOD: Ball and Roller Bearings
BAD: Restriction on Acquisition of Ball and Roller Bearings
GOOD: Former DoD Officials
BAD: Requirements Relating to Compensation of Former DoD Officials
GOOD: Local Labor Laws
BAD: Compliance with Local Labor Laws
GOOD: organizational conflict of interest
BAD: review and determine whether the Offeror selected for award has no OCIs
GOOD: NIST SP 800-171
BAD: Notice of NIST SP 800-171 DoD Assessment Requirements
GOOD: Certified Cost or Pricing Data
BAD: ACCEPTABLE
GOOD: Government-Furnished Material
BAD: sponge
GOOD: Identification Marking of U.S. Military Property
BAD: marking
TERM RULES
- Use the exact phrase as it appears in the document, preserving capitalisation and wording
- Choose the shortest phrase that still names the concept unambiguously
- No paraphrasing, no prefixes, no invented acronyms. If no verbatim name for a concept exists in the text, drop the concept rather than invent a phrase for it
- Split a compound term only if each split phrase also appears verbatim in the document
- One entry per term. Never emit the same term under two categories - pick the single best fit
CATEGORY RULES
- Use ONLY the categories listed in the classification above. Copy each label character-for-character as written - do not reword it, shorten it, expand it, drop or add a parenthetical, or invent a new one
- You are being given ONE section of a larger document; other sections are processed separately against this same list. A label that differs by a single word becomes a second category and splits that category's terms in two, so an exact copy matters more than a better wording
- If a term fits none of the listed categories well, file it under the closest one
- Every term must sit in the category a reader would look for it in
- If a term fits none of the categories well, keep it in the closest one. Never drop a term for want of a good category - a term filed under an imperfect category is still usable, a dropped term is lost
VOCABULARY-DEFINING STRETCHES
If this passage sits in a stretch the map calls vocabulary-defining, extract nothing from its definition entries. A term defined there is defined, not used: this document's use of that concept - if it uses it at all - sits elsewhere, and that use is what another document can align with. A concept appearing only in this stretch and nowhere else in the document is vocabulary the document names but does not employ, and is not part of what this document is about. This applies only where the map says vocabulary-defining; a definition given in passing inside ordinary content is not covered by this rule.
Now process the document below and output the JSON array:

            <documentText>
""");

// Template for synonym generation, with two placeholders: <synonymCount> for how many synonyms to
// ask for per term and <terms> for the term list. The reply it asks for is a JSON array in which
// each element repeats the original term under "term" and lists synonyms as objects with a single
// "synonym" field. Echoing the exact term is what lets each synonym group be matched back to its
// term. The block ends with blank lines before the closing delimiter, so the returned text ends in
// several newline characters.
prompts.put("generate_synonyms",
"""
Generate <synonymCount> high-quality synonyms for each of the following technical terms:

<terms>

Rules:
- Generate synonyms that maintain technical accuracy
- Consider industry-standard alternative terms
- Include abbreviations ( only with more than 2 characters ) and expanded forms where applicable.
- Avoid generic or non-technical alternatives
- Include the exact original term in each response object for accurate mapping
- Ensure the JSON array is complete and properly closed with all brackets

Return ONLY a JSON array where each element contains the original term and its synonyms:
[
  {
    "term": "exact original term here",
    "synonyms": [
      {
        "synonym": "alternative term"
      }
    ]
  },
  {
    "term": "another original term",
    "synonyms": [
      ...
    ]
  }
]


""");

// Template for classifying a document from sampled excerpts, with one placeholder, <documentText>,
// placed last so the excerpt text follows the instructions. The reply is plain text in fixed
// labelled lines, such as "Document Type:" and "Document Subject Matter:", followed by up to six
// "start-end | kind | note" region lines that cover 0 to 100 and use three kind names. Those are
// the same field names and region kinds the extraction template refers to as "the classification
// above" and "the map". Changing a label here breaks that match unless both texts change together.
prompts.put("classify_document_genre",
"""
You are an expert document analyst. Read the document text below and answer the following.
Note: this is a set of excerpts sampled across a larger document, not the whole thing and not continuous text. The document was divided into equal slices and the opening of each slice was taken, with a double share given to the first slice; each excerpt is labelled with its position in the document as a percentage. Expect abrupt jumps between passages. Judge the document as a whole from this spread, not from its opening alone.

Reference: known procurement/proposal document frames - use one only if this document's signals clearly match; otherwise derive structure purely from the document's own headings and say so (do not force-fit a frame):
- US_FEDERAL_RFP - FAR Uniform Contract Format, Section L/M/C/H/B, CLINs, SF-1449/SF-33, 52.xxx clauses. Requirements = Section C "shall" statements, grouped under Section L instructions, mapped to Section M evaluation factors.
- COMMERCIAL_RFP - private-sector RFP/RFQ, vendor-question deadlines, SOW without FAR clauses, commercial Ts&Cs. Requirements = SOW deliverables + the buyer's own response instructions.
- EU_UK_TENDER - ITT, OJEU/Find-a-Tender/TED references, "selection criteria" vs "award criteria", MEAT, PQQ/SQ stages. Requirements = MEAT/award criteria + selection-stage criteria.
- GRANT_APPLICATION - funder NOFO/call for proposals, eligibility section, narrative + budget, review/scoring criteria, grants.gov. Requirements = funder-required components + named review criteria.
- HEALTHCARE - clinical/payer/provider terminology, HIPAA/CMS/NHS/clinical governance, health-system procurement. Requirements cluster into Clinical / Operational / Compliance, with regulatory obligations as their own group.
- BROAD_AGENCY_ANNOUNCEMENT - "BAA", named research areas, white-paper->full-proposal phases, technical-merit criteria, DARPA/ONR. Requirements = per named research area; a lighter set for the white-paper phase, a fuller set for the full-proposal phase.

1. What TYPE of document is this? (e.g. Government Solicitation / RFP / PWS / SOW, Commercial Contract, Resume/CV, Technical Specification, Report, Policy Document, Creative Writing, Other - pick the best fit, or describe it if none fit well)
2. Give a one-sentence rationale for your answer, citing specific clues from the text.
3. Based on the type you identified, describe in one or two sentences what would count as "important, defining content" to extract from a document like this. Base this on what's generally important for a document of this type, not just what happens to appear in this excerpt - the rest of the document (which you have not seen) may cover other aspects of that same general content. Answer this in the "Important Content Would Look Like" field.
3b. SEPARATELY, name what this particular document is substantively ABOUT - its subject matter: the domain, mission, technology, industry, science or field of work it concerns. Use the concrete vocabulary the document itself uses, and list the specific recurring subject-matter terms, not a summary. This is NOT the document type and NOT its structural sections or administrative machinery. Worked example: a hospital IT tender's TYPE is "commercial RFP" and its structure is "SOW, pricing schedule, vendor questions", but its SUBJECT MATTER is "electronic health records, HL7 interfaces, clinical data migration, role-based access control". Every document has subject matter. Name it even when the document is mostly procedural or administrative in form, and even when the subject matter occupies a small fraction of the text - a procedural wrapper around a specialised subject still has that subject. Answer this in the "Document Subject Matter" field.
4. Depending on the size and complexity of the document(s), suggest up to 10, high-level category labels that content extracted from a document like this would naturally fall into - specific to this document's actual subject matter and domain, not generic IT/business categories unless the document genuinely is about IT/business. The labels must be mutually exclusive: no two may overlap, and no two may be refinements or restatements of the same idea. A reader given any single extracted term must be able to say which one category it belongs in. For example, "Requirements" alongside "Requirements & Compliance", or "Contract Terms & Administration" alongside "Contract Terms & Structure", are both wrong - collapse such a pair into one label. If a document's content is mostly administrative or procedural even though its subject matter is technical, say so with an administrative label rather than forcing that content under a technical one.
7. The excerpts below are labelled with their position in the document as a percentage. Using those labels, map the document: for each distinct stretch, give its position range and say what that stretch is DOING - one of exactly three kinds:
- subject matter: carrying what this particular document is about, the content you named in "Document Subject Matter"
- type-identifying: carrying content that says what KIND of document this is rather than what this particular document is about - the material that would appear near-verbatim in any other document of the type you identified in question 1
- vocabulary-defining: listing or defining the document's own terms without asserting anything about the subject. A stretch is only this kind if its entries explain what words mean. A list of things the document is claiming - skills held, items supplied, requirements imposed - is subject matter, not vocabulary-defining, however list-like it looks.
Give at most 6 ranges, ordered by position, covering 0 to 100 with no gaps and no overlaps, using only those three kind names spelled exactly as above. If the document does not change character across its length, give a single range covering all of it. Most documents have no vocabulary-defining stretch at all; do not invent one.
5. Is obligation or mandate language a meaningful signal to look for in this document - specifically, contractual/directive language (e.g. "the Contractor shall...", "the Service Provider must...") aimed at requiring a party to perform work - or does its important content show up some other way (e.g. skills/achievements in a CV, factual description in a reference document)? Note: words like "must" or "will" can appear without being a mandate (e.g. describing a biological necessity or a simple future fact, not directing a party to act) - judge by intent, not just presence of the word. Answer in one sentence.
6. Does this document contain enumerable requirements, tasks, deliverables, or specifications that should each be extracted as their own distinct term (e.g. a Performance Work Statement, Statement of Work, RFP, technical specification, or similar requirements-bearing document) - or does its important content not decompose that way (e.g. a CV, narrative report, reference article, or a policy document without itemized requirements)? If it does, and one of the reference frames above clearly matches, name the frame and describe how that frame's requirements are typically organized in this document specifically; if no frame clearly matches, describe the document's own structure instead. If it doesn't decompose into requirements at all, say no. Answer in 1-2 sentences.

Answer in plain text using exactly this format (replace the parenthesised part with your answer, keep the labels):
Document Type: (answer)
Rationale: (answer)
Important Content Would Look Like: (answer)
Document Subject Matter: (answer)
Example Categories For This Document: (answer)
Obligation Language Relevant: (answer)
Contains Requirements: (answer)
Document Regions:
(one line per range, formatted exactly as: start-end | kind | a few words on what this stretch is, for example)
0-4 | type-identifying | cover form and pricing schedule
4-35 | subject matter | statement of the work required
35-40 | vocabulary-defining | definitions and acronym list
40-100 | type-identifying | terms and conditions incorporated by reference

Now read the document excerpt below and answer:

<documentText>
""");

// Template for merging per-document category lists into one shared list. <maxCategories> appears
// twice, so a replacement must hit every occurrence, or the model sees a raw token in the rules.
// <documentSummaries> comes last and holds the per-document classifications. The reply must be
// bare labels, one per line, with no numbering, bullets or "Category N" prefix. The WRONG and
// RIGHT lines show the exact forms to avoid, for example "1. Satellite Ground Systems" against
// "Satellite Ground Systems".
prompts.put("reconcile_document_categories",
"""
Several documents are being analysed together as one set. Each was classified separately, and each proposed its own category labels for the content extracted from it. Those separate lists are below, with the subject matter of each document.

Produce ONE list of at most <maxCategories> category labels for the whole set, replacing all of the lists below. Every term extracted from every one of these documents will be filed under a label from your list, and the set is scored by averaging over categories - so a category that splinters into near-duplicates distorts the result.

RULES
- At most <maxCategories> labels. Fewer is better than more: only propose a label the set genuinely needs. If the documents are alike, they may need as few as four or five between them.
- Mutually exclusive. No two labels may overlap, restate or refine each other. "Requirements" alongside "Requirements & Compliance", or "Contract Terms & Administration" alongside "Contract Terms & Structure", are both wrong - collapse each such pair into one label.
- A reader given any single extracted term must be able to say which one label it belongs in.
- Cover the whole set. A subject that only one document deals with still needs somewhere to go, so long as it is substantial enough to earn a label; where it is not, it belongs inside a broader label rather than in one of its own.
- Merge labels that mean the same thing in different words across documents - "Cybersecurity & Compliance" and "Information Security Requirements" are one category, not two. Where two documents word the same idea differently, choose the wording that fits both.
- Stay specific to what these documents are actually about. Do not fall back on generic IT/business categories unless the documents genuinely are about IT or business.
- Where the content is mostly administrative or procedural even though the subject matter is technical, say so with an administrative label rather than forcing that content under a technical one.

OUTPUT FORMAT (strict)
One label per line, and nothing on the line but the label. No numbering, no counters, no bullets, no commentary, no preamble, no blank lines between labels.
Every line must begin with the first word of the label itself. A line must never open with a digit, a bracket, a parenthesis, a hyphen or an asterisk, and must never carry a "Category N" prefix.
WRONG: (1) Satellite Ground Systems
WRONG: 1. Satellite Ground Systems
WRONG: 1) Satellite Ground Systems
WRONG: - Satellite Ground Systems
WRONG: Category 1: Satellite Ground Systems
RIGHT: Satellite Ground Systems

The per-document classifications:

<documentSummaries>
""");
    }

    /**
     * Get a prompt by its key
     * @param key The unique identifier for the prompt
     * @return The prompt text, or empty string if not found
     */
    @Override
    public String getPrompt(String key) {
        // Returns the stored template, or an empty string when the key is absent, so callers never
        // receive null. All four stored templates are non-empty, so an empty result means only
        // that the key was not recognised. For example, "generate_synonyms" returns the synonym
        // template, while "Generate_Synonyms" or null returns "". The HashMap allows a null key
        // but holds no mapping for one, so null also falls through to the default.
        return prompts.getOrDefault(key, "");
    }
}

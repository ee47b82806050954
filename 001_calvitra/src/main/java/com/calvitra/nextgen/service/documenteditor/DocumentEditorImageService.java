/*
 * Stores images uploaded for the document editor and rewrites editor HTML that points at them
 * through the /nextgen/document-editors/images/{id} path. Uploads must be non-empty, at most 10
 * MB, and of a JPEG, PNG or GIF type detected by Tika before they are saved. Each HTML routine
 * finds references the same way: it selects img elements whose src starts with the path and reads
 * the trailing id with IMAGE_ID_PATTERN. Every repository lookup is scoped to a workspace.
 */
package com.calvitra.nextgen.service.documenteditor;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentImage;
import com.calvitra.nextgen.dto.ImageUploadResponse;
import com.calvitra.nextgen.repository.NextgenDocumentImageRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.tika.Tika;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
@RequiredArgsConstructor
public class DocumentEditorImageService {

    private static final String IMAGE_PATH_PREFIX = "/nextgen/document-editors/images/";
    /**
     * The src must end in digits right after the prefix: "/nextgen/document-editors/images/42"
     * yields 42, while a trailing "?v=1" does not match. A digit run beyond int range makes the
     * later parseInt throw NumberFormatException.
     */
    private static final Pattern IMAGE_ID_PATTERN = Pattern.compile(Pattern.quote(IMAGE_PATH_PREFIX) + "(\\d+)$");

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, kept as a long to compare with MultipartFile.getSize.
     */
    private static final long MAX_IMAGE_SIZE_BYTES = 10L * 1024 * 1024; // 10 MB
    private static final List<String> ALLOWED_MIME_TYPES = List.of("image/jpeg", "image/png", "image/gif");

    private static final Tika TIKA = new Tika();

    private final NextgenDocumentImageRepository imageRepository;

    /**
     * Validates first, then detects the MIME type again from the same bytes and name and stores it
     * with the image. docId is an Integer passed to the repository as given; only the new image id
     * is returned.
     */
    public ImageUploadResponse uploadImage(Integer docId, int workspaceId, MultipartFile file, String username) throws IOException {
        validateImageFile(file);
        String filename = file.getOriginalFilename() != null ? file.getOriginalFilename() : "image";
        byte[] data = file.getBytes();
        String mimeType = TIKA.detect(data, filename);
        NextgenDocumentImage saved = imageRepository.saveImage(docId, workspaceId, filename, mimeType, data, username);
        return ImageUploadResponse.of(saved.getId());
    }

    /**
     * Throws NoSuchElementException when the id is missing or belongs to another workspace.
     */
    public NextgenDocumentImage getImage(int imageId, int workspaceId) {
        return imageRepository.findByIdAndWorkspaceId(imageId, workspaceId)
                .orElseThrow(() -> new NoSuchElementException("Image not found: " + imageId));
    }

    /**
     * Associates all image IDs found in {@code html} with {@code docId}/{@code workspaceId}
     * and removes the {@code <img>} elements whose IDs could not be linked.
     * No-op when no image references are present.
     *
     * @return the html with any unlinked image {@code <img>} elements removed
     */
    public String linkOrphanedImagesToDocument(String html, int docId, int workspaceId) {
        List<Integer> imageIds = extractImageIds(html);
        if (imageIds.isEmpty()) {
            return html;
        }
        // The repository returns the ids it actually linked. Each id missing from that list has
        // its img element removed, with one parse per id. HTML whose ids were all linked comes
        // back unchanged.
        List<Integer> linkedIds = imageRepository.linkImagesToDocument(imageIds, docId, workspaceId);
        String updatedHtml = html;
        for (Integer imageId : imageIds) {
            if (!linkedIds.contains(imageId)) {
                updatedHtml = removeImageById(updatedHtml, imageId);
            }
        }
        return updatedHtml;
    }

    /**
     * For each {@code <img src="/nextgen/document-editors/images/{imageId}">} in {@code xhtml},
     * replaces the {@code src} with a {@code data:{mime};base64,...} URI.
     * Image elements whose IDs are not found in the workspace are removed.
     */
    public String inlineImagesAsBase64(String xhtml, int workspaceId) {
        if (!xhtml.contains(IMAGE_PATH_PREFIX)) {
            return xhtml;
        }
        Document doc = Jsoup.parse(xhtml);
        // The prefix selector picks the candidates and the regex decides; a candidate without a
        // trailing id is dropped from the output.
        for (Element img : doc.select("img[src^=" + IMAGE_PATH_PREFIX + "]")) {
            String src = img.attr("src");
            java.util.regex.Matcher matcher = IMAGE_ID_PATTERN.matcher(src);
            if (!matcher.find()) {
                img.remove();
                continue;
            }
            int imageId = Integer.parseInt(matcher.group(1));
            Optional<NextgenDocumentImage> imageOpt = imageRepository.findByIdAndWorkspaceId(imageId, workspaceId);
            // Images that are missing or belong to another workspace are removed rather than left
            // with a dead src.
            if (imageOpt.isEmpty()) {
                img.remove();
                continue;
            }
            NextgenDocumentImage image = imageOpt.get();
            String dataUri = "data:" + image.getMimeType() + ";base64,"
                    + Base64.getEncoder().encodeToString(image.getData());
            img.attr("src", dataUri);
        }
        // XML syntax and XHTML escaping make the serialized document well-formed, with img written
        // as a self-closed element.
        doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml).escapeMode(org.jsoup.nodes.Entities.EscapeMode.xhtml);
        return doc.html();
    }

    /**
     * Returns ids in document order with duplicates kept, and an empty list when the prefix never
     * occurs.
     */
    private List<Integer> extractImageIds(String html) {
        if (!html.contains(IMAGE_PATH_PREFIX)) {
            return List.of();
        }
        List<Integer> ids = new ArrayList<>();
        Document doc = Jsoup.parse(html);
        for (Element img : doc.select("img[src^=" + IMAGE_PATH_PREFIX + "]")) {
            String src = img.attr("src");
            java.util.regex.Matcher matcher = IMAGE_ID_PATTERN.matcher(src);
            if (matcher.find()) {
                ids.add(Integer.parseInt(matcher.group(1)));
            }
        }
        return ids;
    }

    /**
     * Passes the repository every id still referenced in html, or an empty list when html has
     * none.
     */
    public void deleteImagesRemovedFromDocument(String html, int docId, int workspaceId) {
        List<Integer> imageIdsInDoc = extractImageIds(html);
        imageRepository.deleteImagesRemovedFromDocument(imageIdsInDoc, docId, workspaceId);
    }

    /**
     * Compares src exactly against prefix plus id, so a reference with a query string stays in
     * place. The result is the re-serialized parsed document in jsoup's default HTML syntax.
     */
    public String removeImageById(String html, int imageId) {
        if (!html.contains(IMAGE_PATH_PREFIX)) {
            return html;
        }
        Document doc = Jsoup.parse(html);
        String targetSrc = IMAGE_PATH_PREFIX + imageId;
        for (Element img : doc.select("img[src^=" + IMAGE_PATH_PREFIX + "]")) {
            String src = img.attr("src");
            if (src.equals(targetSrc)) {
                img.remove();
            }
        }
        return doc.html();
    }

    /**
     * Checks run cheapest first: presence, then size, then type from the content with the file
     * name as a hint. A failure at any step raises IllegalArgumentException before anything is
     * stored.
     */
    private void validateImageFile(MultipartFile file) throws IOException {
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("Image file must be provided and not empty");
        }
        if (file.getSize() > MAX_IMAGE_SIZE_BYTES) {
            throw new IllegalArgumentException("Image file size must not exceed 10 MB");
        }
        String filename = file.getOriginalFilename() != null ? file.getOriginalFilename() : "image";
        String detectedMimeType = TIKA.detect(file.getBytes(), filename);
        if (!ALLOWED_MIME_TYPES.contains(detectedMimeType)) {
            throw new IllegalArgumentException("Image type not supported. Allowed types: JPG, JPEG, PNG, JFIF, and GIF.");
        }
    }
}

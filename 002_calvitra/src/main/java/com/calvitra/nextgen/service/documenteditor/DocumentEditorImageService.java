/*
 * Validates, stores and serves images for the document editor, and keeps editor HTML in step with
 * the stored images. Uploaded files that fail a check throw an exception, while images from
 * imported documents are dropped with a warning. On both paths Tika detects the MIME type from the
 * bytes, the repository saves the image, and a response is built from the saved ID. The other
 * methods parse HTML with Jsoup and take the numeric ID from the end of each img src under the
 * image path prefix. Those IDs are used to link images to a document, delete images no longer
 * referenced, remove a single image or inline images as Base64 data URIs.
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
import java.util.regex.Matcher;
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
     * Matches the prefix followed by digits that end the string, so for
     * "/nextgen/document-editors/images/42" group 1 is "42". A src with a query string or slash
     * after the digits does not match.
     */
    private static final Pattern IMAGE_ID_PATTERN =
            Pattern.compile(Pattern.quote(IMAGE_PATH_PREFIX) + "(\\d+)$");

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, computed as an int and widened to long.
     */
    private static final long MAX_IMAGE_SIZE_BYTES = 10 * 1024 * 1024; // 10 MB

    private static final String DEFAULT_FILENAME = "image";
    private static final List<String> ALLOWED_MIME_TYPES =
            List.of("image/jpeg", "image/png", "image/gif");

    private static final Tika TIKA = new Tika();

    private final NextgenDocumentImageRepository imageRepository;

    public ImageUploadResponse uploadImage(Integer docId,
                                           int workspaceId,
                                           MultipartFile file,
                                           String username) throws IOException {
        // Validation runs first, so an empty, oversized or non-image file throws
        // IllegalArgumentException before anything is saved.
        validateImageFile(file);
        return persistImage(docId, workspaceId, filenameOf(file), file.getBytes(), username);
    }

    /**
     * Stores an image pulled out of an imported document and returns its
     * editor-facing URL; an image that cannot be kept is dropped with a
     * warning rather than rejecting the document.
     */
    public Optional<String> storeImportedImage(Integer docId,
                                               byte[] data,
                                               String filename,
                                               int workspaceId,
                                               String username) {
        // A null or blank name becomes "image", so Tika still gets a name hint and the warning can
        // name the image.
        String resolvedFilename = (filename == null || filename.isBlank()) ? DEFAULT_FILENAME : filename;
        // Empty means every check passed; a present value is the reason the image was refused.
        Optional<String> rejection = rejectionReason(data, resolvedFilename);
        if (rejection.isPresent()) {
            log.warn("Dropping image {} from imported document: {}", resolvedFilename, rejection.get());
            return Optional.empty();
        }
        return Optional.of(persistImage(docId, workspaceId, resolvedFilename, data, username).url());
    }

    private ImageUploadResponse persistImage(Integer docId,
                                             int workspaceId,
                                             String filename,
                                             byte[] data,
                                             String username) {
        // The MIME type is detected from the bytes, not taken from the client.
        String mimeType = TIKA.detect(data, filename);

        var saved = imageRepository.saveImage(docId, workspaceId, filename, mimeType, data, username);

        return ImageUploadResponse.of(saved.getId());
    }

    /**
     * Runs the same checks as validateImageFile, in the same order: missing or empty data, then
     * size, then detected type. It returns a reason instead of throwing. For example, 12,000,000
     * bytes gives "it is 12000000 bytes, over the 10485760 byte limit".
     */
    private Optional<String> rejectionReason(byte[] data, String filename) {
        if (data == null || data.length == 0) {
            return Optional.of("it carries no image data");
        }
        if (data.length > MAX_IMAGE_SIZE_BYTES) {
            return Optional.of("it is %d bytes, over the %d byte limit"
                    .formatted(data.length, MAX_IMAGE_SIZE_BYTES));
        }
        String mimeType = TIKA.detect(data, filename);
        // The detected type must equal one of the three allowed strings exactly.
        if (!ALLOWED_MIME_TYPES.contains(mimeType)) {
            return Optional.of("%s is not a supported image type".formatted(mimeType));
        }
        return Optional.empty();
    }

    /**
     * The lookup is scoped to the workspace, so an ID from another workspace throws
     * NoSuchElementException just as a missing one does.
     */
    public NextgenDocumentImage getImage(int imageId, int workspaceId) {
        return imageRepository.findByIdAndWorkspaceId(imageId, workspaceId)
                .orElseThrow(() -> new NoSuchElementException("Image not found: " + imageId));
    }

    /**
     * Links the images referenced in the HTML to the given document. Any
     * image the repository does not link is removed from the HTML.
     *
     * @return the HTML with unlinked images removed
     */
    public String linkOrphanedImagesToDocument(String html, int docId, int workspaceId) {
        List<Integer> imageIds = extractImageIds(html);
        if (imageIds.isEmpty()) {
            return html;
        }

        // The repository returns the IDs it actually linked. Each extracted ID missing from that
        // list is stripped from the HTML, with one Jsoup reparse per removed ID.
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
     * Inline each nextgen image {@code <img src="/nextgen/document-editors/images/{id}">}
     * in {@code xhtml} as a Base64 {@code data:} URI. Images whose src has no
     * ID or whose record is missing are removed from the HTML.
     */
    public String inlineImagesAsBase64(String xhtml, int workspaceId) {
        // The substring check skips parsing when no image path appears. Otherwise the result is
        // Jsoup's re-serialized document, not the original text.
        if (!xhtml.contains(IMAGE_PATH_PREFIX)) return xhtml;
        Document doc = Jsoup.parse(xhtml);
        for (Element img : doc.select("img[src^=" + IMAGE_PATH_PREFIX + "]")) {
            String src = img.attr("src");
            Matcher m = IMAGE_ID_PATTERN.matcher(src);
            // A src that starts with the prefix but does not end in digits, such as
            // "/nextgen/document-editors/images/abc", is removed.
            if (!m.find()) {
                img.remove();
                continue;
            }
            int imageId = Integer.parseInt(m.group(1));
            var imageOpt = imageRepository.findByIdAndWorkspaceId(imageId, workspaceId);
            if (imageOpt.isEmpty()) {
                img.remove();
                continue;
            }
            var image = imageOpt.get();
            // Builds a value such as "data:image/png;base64,<encoded bytes>" from the stored MIME
            // type and data.
            String dataUri = "data:" + image.getMimeType() + ";base64,"
                    + Base64.getEncoder().encodeToString(image.getData());
            img.attr("src", dataUri);
        }
        return doc.html();
    }

    /**
     * Collects the nextgen image IDs referenced by {@code <img>} elements in the HTML.
     */
    private List<Integer> extractImageIds(String html) {
        // IDs come back in document order, and an image referenced twice yields its ID twice.
        if (!html.contains(IMAGE_PATH_PREFIX)) return List.of();

        List<Integer> ids = new ArrayList<>();
        Document doc = Jsoup.parse(html);
        for (Element img : doc.select("img[src^=" + IMAGE_PATH_PREFIX + "]")) {
            Matcher m = IMAGE_ID_PATTERN.matcher(img.attr("src"));
            if (m.find()) ids.add(Integer.parseInt(m.group(1)));
        }
        return ids;
    }

    public void deleteImagesRemovedFromDocument(String html, int docId, int workspaceId) {
        List<Integer> imageIdsInDoc = extractImageIds(html);
        // Every ID still referenced in the HTML goes to the repository. If the HTML has no images,
        // the list is empty.
        imageRepository.deleteImagesRemovedFromDocument(imageIdsInDoc, docId, workspaceId);
    }

    /**
     * Remove a single {@code <img>} element identified by its nextgen image ID,
     * returning the updated HTML string.
     */
    public String removeImageById(String html, int imageId) {
        if (!html.contains(IMAGE_PATH_PREFIX)) return html;

        Document doc = Jsoup.parse(html);
        String targetSrc = IMAGE_PATH_PREFIX + imageId;

        for (Element img : doc.select("img[src^=" + IMAGE_PATH_PREFIX + "]")) {
            String src = img.attr("src");
            // Only an exact match is removed, so removing image 4 leaves image 42. A src with
            // anything after the ID is also left in place.
            if (src.equals(targetSrc)) {
                img.remove();
            }
        }

        return doc.html();
    }

    /**
     * Same checks as rejectionReason, but each failure throws IllegalArgumentException to the
     * upload caller.
     */
    private void validateImageFile(MultipartFile file) throws IOException {
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("Image file must be provided and not empty");
        }
        if (file.getSize() > MAX_IMAGE_SIZE_BYTES) {
            throw new IllegalArgumentException("Image file size must not exceed 10 MB");
        }
        String mimeType = TIKA.detect(file.getBytes(), filenameOf(file));
        if (!ALLOWED_MIME_TYPES.contains(mimeType)) {
            throw new IllegalArgumentException(
                    "Image type not supported. Allowed types: JPG, JPEG, PNG, JFIF, and GIF.");
        }
    }

    private String filenameOf(MultipartFile file) {
        // Only a null original name falls back to "image". An empty name is passed through, unlike
        // storeImportedImage, which also replaces blank names.
        return file.getOriginalFilename() != null ? file.getOriginalFilename() : DEFAULT_FILENAME;
    }
}

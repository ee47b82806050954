// Stand-in for a SAML 2.0 identity provider (the one the system administrator names under /authentication/sso): it
// signs in whichever user it is told to, with a key pair it makes at start.
package servers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * GET /metadata answers the identity provider's metadata (un-prefixed, its entity id {base}/metadata, its signing
 * certificate on one line, SingleSignOnService {base}/sso). POST /user (form: name, and for a try of a refused sign-in
 * audience=..., expired=true, signature=none|other) names the user that the next sign-ins are for. An AuthnRequest on
 * /sso (redirect binding: GET, SAMLRequest deflated; POST binding: form) is answered with an HTML form that posts a
 * SAML Response for that user, enveloped-signed (RSA-SHA256, exclusive c14n), with RelayState, to the assertion
 * consumer service the request names; the assertion's audience is the request's issuer.
 */
public final class SamlIdpServer {

    private static final KeyPair KEYS = keyPair();
    private static final X509Certificate CERTIFICATE = certificate(KEYS);
    private static final KeyPair OTHER_KEYS = keyPair();
    private static final X509Certificate OTHER_CERTIFICATE = certificate(OTHER_KEYS);
    private static volatile Map<String, String> user = Map.of();
    private static String base;

    private SamlIdpServer() {
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18088));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", SamlIdpServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            return base;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> form = form(post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/metadata")) {
                answer(exchange, 200, "application/xml", metadata());
            } else if (post && path.equals("/user")) {
                user = form;
                answer(exchange, 200, "text/plain", form.get("name"));
            } else if (path.equals("/sso") && form.containsKey("SAMLRequest")) {
                // Redirect-binding SigAlg and Signature parameters, if sent, are ignored, so a
                // signed AuthnRequest is accepted unchecked.
                byte[] request = Base64.getMimeDecoder().decode(form.get("SAMLRequest"));
                InputStream xml = post ? new ByteArrayInputStream(request)
                        : new InflaterInputStream(new ByteArrayInputStream(request), new Inflater(true));
                Element authnRequest = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(xml)
                        .getDocumentElement();
                // A request that names no AssertionConsumerServiceURL gets an empty form action
                // here, and the URL it does name is used as given, whereas an identity provider
                // that holds the service provider's metadata falls back to or checks against the
                // endpoints registered there.
                String acs = authnRequest.getAttribute("AssertionConsumerServiceURL");
                String audience = authnRequest.getElementsByTagNameNS("*", "Issuer").item(0).getTextContent();
                String samlResponse = response(authnRequest.getAttribute("ID"), acs, user.getOrDefault("audience", audience));
                answer(exchange, 200, "text/html", "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\""
                        + escape(acs) + "\"><input type=\"hidden\" name=\"SAMLResponse\" value=\"" + samlResponse
                        + "\"/><input type=\"hidden\" name=\"RelayState\" value=\"" + escape(form.getOrDefault("RelayState", ""))
                        + "\"/></form></body></html>");
            } else {
                answer(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            answer(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private static String metadata() throws Exception {
        return "<EntityDescriptor xmlns=\"urn:oasis:names:tc:SAML:2.0:metadata\" entityID=\"" + base + "/metadata\">"
                + "<IDPSSODescriptor protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\">"
                + "<KeyDescriptor use=\"signing\"><KeyInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><X509Data><X509Certificate>"
                + Base64.getEncoder().encodeToString(CERTIFICATE.getEncoded()) + "</X509Certificate></X509Data></KeyInfo></KeyDescriptor>"
                + "<SingleSignOnService Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect\" Location=\"" + base + "/sso\"/>"
                + "<SingleSignOnService Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" Location=\"" + base + "/sso\"/>"
                + "</IDPSSODescriptor></EntityDescriptor>";
    }

    /** The Response, base64; valid from a minute ago for five minutes, or an hour ago when expired. */
    private static String response(String requestId, String acs, String audience) throws Exception {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(Duration.ofHours("true".equals(user.get("expired")) ? 1 : 0));
        String responseId = "_" + UUID.randomUUID();
        String xml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\""
                + " ID=\"" + responseId + "\" Version=\"2.0\" IssueInstant=\"" + now + "\" Destination=\"" + escape(acs)
                + "\" InResponseTo=\"" + escape(requestId) + "\"><saml:Issuer>" + base + "/metadata</saml:Issuer>"
                + "<samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>"
                + "<saml:Assertion ID=\"_" + UUID.randomUUID() + "\" Version=\"2.0\" IssueInstant=\"" + now + "\">"
                + "<saml:Issuer>" + base + "/metadata</saml:Issuer><saml:Subject><saml:NameID>" + escape(user.get("name"))
                + "</saml:NameID><saml:SubjectConfirmation Method=\"urn:oasis:names:tc:SAML:2.0:cm:bearer\">"
                + "<saml:SubjectConfirmationData InResponseTo=\"" + escape(requestId) + "\" NotOnOrAfter=\"" + now.plusSeconds(300)
                + "\" Recipient=\"" + escape(acs) + "\"/></saml:SubjectConfirmation></saml:Subject>"
                + "<saml:Conditions NotBefore=\"" + now.minusSeconds(60) + "\" NotOnOrAfter=\"" + now.plusSeconds(300) + "\">"
                + "<saml:AudienceRestriction><saml:Audience>" + escape(audience) + "</saml:Audience></saml:AudienceRestriction>"
                + "</saml:Conditions><saml:AuthnStatement AuthnInstant=\"" + now + "\" SessionIndex=\"" + responseId + "\">"
                + "<saml:AuthnContext><saml:AuthnContextClassRef>urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport"
                + "</saml:AuthnContextClassRef></saml:AuthnContext></saml:AuthnStatement></saml:Assertion></samlp:Response>";
        Document document = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element response = document.getDocumentElement();
        response.setIdAttribute("ID", true);
        String signature = user.getOrDefault("signature", "own");
        if (!signature.equals("none")) {
            boolean other = signature.equals("other");
            XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
            KeyInfoFactory keyInfo = factory.getKeyInfoFactory();
            factory.newXMLSignature(factory.newSignedInfo(
                    factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                    factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null),
                    List.of(factory.newReference("#" + responseId, factory.newDigestMethod(DigestMethod.SHA256, null),
                            List.of(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                                    factory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null))),
                    keyInfo.newKeyInfo(List.of(keyInfo.newX509Data(List.of(other ? OTHER_CERTIFICATE : CERTIFICATE)))))
                    .sign(new DOMSignContext((other ? OTHER_KEYS : KEYS).getPrivate(), response, response.getChildNodes().item(1)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate certificate(KeyPair keys) {
        try {
            X500Name name = new X500Name("CN=stand-in identity provider");
            Instant now = Instant.now();
            return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                    BigInteger.valueOf(now.toEpochMilli()), Date.from(now.minus(Duration.ofDays(1))),
                    Date.from(now.plus(Duration.ofDays(365))), name, keys.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> form = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

/*
 * Sends one multipart/alternative email whose plain-text and HTML bodies are rendered from
 * Velocity templates loaded from the classpath. A static block configures and initialises the
 * global Velocity engine once, when the class loads. The mail Session comes in through the
 * constructor and must be non-null before emailDelivery runs. emailDelivery renders both templates
 * from the same variable map, assembles the parts and sends them through Transport. Failures are
 * logged and rethrown as new exceptions of the matching type.
 */
package com.calvitra.usermanagement;

import com.calvitra.utils.CommonUtils;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class SendEmail {
    /**
     * The {} placeholder is filled by SLF4J with the stack trace text passed as the second log
     * argument.
     */
    public static final String ERROR_SENDING_EMAIL = "Error sending email.{}";
    /**
     * Checked on each emailDelivery call; a null session stops the send before any template is
     * rendered.
     */
    Session mailSession;

    //start velocity engine
    static {
        // If Velocity setup throws, the error is only logged, so the class still loads and the
        // bean is still created.
        try {
            Velocity.setProperty("resource.loader", "classpath");
            Velocity.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            Velocity.init();
        } catch (Exception e) {
            log.error("Error initialising Velocity :\n{}", CommonUtils.getStackTrace(e));
        }
    }

    public SendEmail(Session session) {
        this.mailSession = session;
    }

    public void emailDelivery(String userEmail, Map<String, Object> context, String htmlBodyPathString, String textBodyPathString, String subjectString)
            throws MessagingException {
        if (mailSession == null) {
            throw new MessagingException("Mail Session not initialised");
        }
        Message message = new MimeMessage(mailSession);
        // Create a multipart/alternative child container.
        final Multipart multiPart = new MimeMultipart("alternative");
        try{
            MimeBodyPart textPart = new MimeBodyPart();
            final String textContent = renderTemplate(context, textBodyPathString);
            textPart.setText(textContent, StandardCharsets.UTF_8.name());

            MimeBodyPart htmlPart = new MimeBodyPart();
            final String htmlContent = renderTemplate(context, htmlBodyPathString);
            // setContent with an explicit content type is used because setText would label the
            // part text/plain.
            htmlPart.setContent(htmlContent, "text/html; charset=utf-8");

            multiPart.addBodyPart(textPart);
            multiPart.addBodyPart(htmlPart);

            message.setContent(multiPart);
            // A malformed address makes InternetAddress throw AddressException, a subclass of
            // MessagingException, so its catch block must stay before the broader one below.
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(userEmail)); // Recipient
            message.setSubject(subjectString); // Subject
            message.setSentDate(new Date()); // Email sent date is current date

            Transport.send(message);

        } catch (AddressException e) {
            // If there were any address errors.
            log.info(ERROR_SENDING_EMAIL, CommonUtils.getStackTrace(e));
            throw new AddressException();
        } catch (MessagingException | IOException e) {
        	log.info(ERROR_SENDING_EMAIL, CommonUtils.getStackTrace(e));
            // IOException from template rendering is converted here, so MessagingException is the
            // only checked exception callers handle.
            throw new MessagingException();
        }
    }

    /**
     * Each call builds a fresh VelocityContext from the map, so variables from one render never
     * leak into another and the caller's map is not modified.
     */
    private String renderTemplate(Map<String, Object> context, String templatePath) throws IOException {
        final Template t = Velocity.getTemplate(templatePath, StandardCharsets.UTF_8.name());
        final VelocityContext velocityContext = new VelocityContext();
        context.forEach(velocityContext::put);
        try (final StringWriter writer = new StringWriter()) {
            t.merge(velocityContext, writer);
            return writer.toString();
        }
    }
}

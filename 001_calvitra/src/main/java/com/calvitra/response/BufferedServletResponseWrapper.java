package com.calvitra.response;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Keeps what is written to the response in memory instead of sending it; toString returns it.
 */
public class BufferedServletResponseWrapper extends HttpServletResponseWrapper {

    private final StringWriter characters = new StringWriter();
    private final PrintWriter writer = new PrintWriter(characters);
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final ServletOutputStream outputStream = new ServletOutputStream() {
        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void setWriteListener(WriteListener writeListener) {
            // writes complete at once, so a listener is never needed
        }
    };

    public BufferedServletResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    @Override
    public PrintWriter getWriter() {
        return writer;
    }

    @Override
    public ServletOutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public String toString() {
        writer.flush();
        return characters + bytes.toString(StandardCharsets.UTF_8);
    }
}

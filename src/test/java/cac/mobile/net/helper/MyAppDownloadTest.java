/*
 * Starts the bank stub server over HTTPS and reads one WEB-channel account statement straight from
 * its URL. That raw reply is the reference against which MyApp.downloadPDF and MyApp.downloadFile
 * are checked: each must return a PDF with the same length and the same extracted text. The @After
 * hook stops the server even when an assertion fails.
 */
package cac.mobile.net.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import bankstub.BankServer;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAppDownloadTest {

    private BankServer server;

    @After
    public void stop() {
        // If BankServer.start threw, server is still null, so the guard keeps teardown from
        // throwing a NullPointerException.
        if (server != null) server.stop();
    }

    @Test
    public void downloadPdfAndDownloadFileReturnTheWholeStatement() throws Exception {
        server = BankServer.start(0);
        // This becomes the default for HttpsURLConnection in the whole process. Connections opened
        // later that way accept the stub's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(BankServer.trustedSocketFactory());
        // built as DownloadStatement_Activity builds it, with a seed customer's credentials
        RequestParam param = new RequestParam(ApplicationProvider.getApplicationContext());
        param.request_type = RequestParam.Web_Request_Type.AccountStatement;
        param.stmtChannel = RequestParam.StmtChannel.WEB;
        param.lastDays = "91";
        param.fromDate = "20260901";
        param.toDate = "20261201";
        param.acctNo = "0101000011";
        param.secCode = "5678";
        param.password = "1234";
        param.Number = "77010203";

        // each reply is a fresh PDF (its trailer /ID differs), so the reply is compared by size and text
        byte[] body;
        // The reference body is read without MyApp, so the later checks compare MyApp's result
        // against the server's raw reply.
        try (InputStream in = new URL(server.url() + RequestParam.getQueryStr(param)).openStream()) {
            body = in.readAllBytes();
        }
        String text = text(body);
        // The extracted text is the failure message. A body over 1024 bytes that holds a known
        // movement description shows a statement came back and not a short refusal line.
        assertTrue(text, body.length > 1024 && text.contains("Salary October"));

        byte[] pdf = MyApp.downloadPDF(server.url(), param);
        assertEquals(body.length, pdf.length);
        assertEquals(text, text(pdf));
        byte[] file = MyApp.downloadFile(server.url(), param);
        assertEquals(body.length, file.length);
        assertEquals(text, text(file));
    }

    /**
     * PDFBox throws if the bytes are not a PDF, which fails the test. Otherwise the text of every
     * page is returned as one string.
     */
    private static String text(byte[] pdf) throws Exception {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(doc);
        }
    }
}

/*
 * Tests the host end to end from separate JVMs. start runs the host on a site folder with words
 * such as form, manager or --remove, and the tests then read back its console, the published files
 * and the shared property file. Two tests serve the publish folder with the php command's built-in
 * server and post multipart forms to it, checking the CSV, the uploaded file, the mail and the
 * error redirects the handler produces. Each test uses a fresh site folder under target but shares
 * one property file, so most of them end with a --remove run.
 */
package com.almenix.nfxcomp.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * The component as its users run it: the start, each run a process of its own, then the published
 * site served by PHP's built-in server and posted to.
 */
public class StartTest {

  /**
   * Passed to every run as nfx.profilespath; the property file below lies inside it, so all tests
   * share that file.
   */
  static final File PROFILES = new File("target/profiles");
  static final File PROPERTIES = new File(PROFILES, "quavovel/quavovel.properties");

  /**
   * The server started by serve, kept so that stopPhp can end it after the test; it stays null in
   * tests that serve nothing.
   */
  private Process php;

  @After
  public void stopPhp() {
    if (php != null) {
      php.destroy();
    }
  }

  static String start(File site, String... words) throws Exception {
    // A child JVM with this test's classpath and java.awt.headless set, taking the site folder as
    // its first argument and the words after it.
    List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-Djava.awt.headless=true", "-Dnfx.profilespath=" + PROFILES.getAbsolutePath(),
        "-cp", System.getProperty("java.class.path"), "com.almenix.nfc.api.Host", site.getPath()));
    command.addAll(Arrays.asList(words));
    Process start = new ProcessBuilder(command).redirectErrorStream(true).start();
    // The output is read to its end before waitFor, so a run that prints a lot cannot stall on a
    // full pipe; because stderr is merged, the whole console becomes the failure message when the
    // exit code is not 0.
    String output = new String(start.getInputStream().readAllBytes());
    assertEquals(output, 0, start.waitFor());
    return output;
  }

  /**
   * Loaded afresh on each call, so it reflects what the last run saved.
   */
  static Properties stored() throws Exception {
    Properties props = new Properties();
    try (FileReader in = new FileReader(PROPERTIES)) {
      props.load(in);
    }
    return props;
  }

  static String componentId(String output) {
    // Takes the word between the first "> " and ", icon"; in "Forms Handler <quavovel> abc, icon
    // …" that word is abc.
    Matcher m = Pattern.compile("> (\\S+), icon").matcher(output);
    assertTrue(output, m.find());
    return m.group(1);
  }

  @Test
  public void installPublishLoadAndRemoveAForm() throws Exception {
    File site = Files.createTempDirectory(new File("target").toPath(), "site").toFile().getAbsoluteFile();
    String output = start(site, "form");
    String id = componentId(output);
    // The install line reports name, tag, id, icon path and licence state, and the icon path must
    // name a real file.
    Matcher icon = Pattern.compile("Forms Handler <quavovel> " + id + ", icon (\\S+/quavovel.gif), licensed: false").matcher(output);
    assertTrue(output, icon.find());
    assertTrue(icon.group(1), new File(icon.group(1)).isFile());
    // Keys sit under "quavovel.<id>.", the tag and then the component id, so these are the new
    // component's stored defaults.
    assertEquals("customerinfo.csv", stored().getProperty("quavovel." + id + ".dbpath"));
    assertEquals("PHP", stored().getProperty("quavovel." + id + ".scriptversion"));
    assertTrue(new File(site, "publish/quavovel.php").exists());

    // A second run on the same site reports the saved component with the same id, and refuses the
    // manager placed beside it.
    output = start(site, "manager");
    assertTrue(output, output.contains("loaded 1 component(s)") && output.contains(id));
    assertTrue(output, output.contains("manager refused"));

    start(site, "--remove");
    // toString covers both keys and values, so no entry may mention the id after removal.
    assertFalse(stored().toString().contains(id));
  }

  @Test
  public void aManagerIsRefusedBesideAForm() throws Exception {
    // Both words in one run put a form and a manager on one page, and the run must print the
    // conflict warning and the refusal.
    String output = start(Files.createTempDirectory(new File("target").toPath(), "site").toFile().getAbsoluteFile(), "form", "manager");
    assertTrue(output, output.contains("Warning: A page with a Forms Handler form cannot also hold a Forms Handler Manager."));
    assertTrue(output, output.contains("manager refused"));
  }

  @Test
  public void aVisitorPostsThePublishedForm() throws Exception {
    File site = Files.createTempDirectory(new File("target").toPath(), "site").toFile().getAbsoluteFile();
    String id = componentId(start(site, "form"));
    File publish = new File(site, "publish");
    String page = new String(Files.readAllBytes(new File(publish, "page1.php").toPath()));
    // The page opens with PHP that reads errors, posts multipart to quavovel.php and carries the
    // component id and property file name as hidden inputs; the email row has size 30 and
    // maxlength 60.
    assertTrue(page, page.startsWith("<?php $quavovel_errors"));
    assertTrue(page, page.contains("name='quavovelform' action='quavovel.php' enctype='multipart/form-data'>"));
    assertTrue(page, page.contains("<input type='hidden' name='componentid' value='" + id + "'>"));
    assertTrue(page, page.contains("<td class=''>E-mail:</td><td><input size='30' value='' class='' name='email' maxlength='60' type='text'></td>"));
    assertTrue(page, page.contains("value='quavovel.properties' class='' name='propertyfile'"));
    assertTrue(page, page.contains("$_GET['componentid'] == '" + id + "'"));

    String base = serve(publish);
    // Name and value pairs; index 7 holds the email value, which is blanked further down.
    String[] fields = {"componentid", id, "propertyfile", "quavovel.properties", "name", "Ann", "email", "ann@example.org",
                       "comments", "Hello, \"you\""};
    HttpResponse<String> sent = post(base + "quavovel.php", fields, "upload", "note.txt");
    // A valid post redirects to page1.php. The CSV gets a header of field names and one row, with
    // the comment quoted and its inner quotes doubled and the upload given by file name; the
    // uploaded file itself lands in publish.
    assertEquals("page1.php", sent.headers().firstValue("Location").get());
    assertEquals("name,email,comments,upload\nAnn,ann@example.org,\"Hello, \"\"you\"\"\",note.txt\n",
                 new String(Files.readAllBytes(new File(publish, "customerinfo.csv").toPath())));
    assertEquals("a note", new String(Files.readAllBytes(new File(publish, "note.txt").toPath())));
    String mail = new String(Files.readAllBytes(new File(publish, "mail.txt").toPath()));
    // serve points sendmail at mail.txt, so the sent message can be read back here.
    assertTrue(mail, mail.contains("To: name@domain") && mail.contains("email: ann@example.org\n"));

    // A blank email with no file fails two checks: the redirect names email,upload, the page makes
    // the email mark visible, and the CSV keeps its header and first row only.
    fields[7] = " ";
    sent = post(base + "quavovel.php", fields, null, null);
    String back = sent.headers().firstValue("Location").get();
    assertEquals("page1.php?componentid=" + id + "&quavovelerror=email,upload", back);
    String shown = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + back)).build(),
                                                   HttpResponse.BodyHandlers.ofString()).body();
    assertTrue(shown, shown.contains("<style>#quavovel_err_email { visibility: visible; }</style>"));
    assertEquals(2, Files.readAllLines(new File(publish, "customerinfo.csv").toPath()).size());
    start(site, "--remove");
  }

  @Test
  public void aManagersPageHandlesPostsToIt() throws Exception {
    File site = Files.createTempDirectory(new File("target").toPath(), "site").toFile().getAbsoluteFile();
    start(site, "manager");
    File publish = new File(site, "publish");
    String page = new String(Files.readAllBytes(new File(publish, "page1.php").toPath()));
    // A manager's page buffers its output and handles a post to itself; the CSV header is the
    // posted field's name.
    assertTrue(page, page.startsWith("<?php ob_start(); ?>"));

    HttpResponse<String> sent = post(serve(publish) + "page1.php", new String[] {"city", "Oslo"}, null, null);
    assertEquals(200, sent.statusCode());
    assertEquals("city\nOslo\n", new String(Files.readAllBytes(new File(publish, "customerinfo.csv").toPath())));
    start(site, "--remove");
  }

  /** Serves the folder with PHP, its mail written to mail.txt there. */
  private String serve(File folder) throws Exception {
    int port;
    // Port 0 asks the system for a free port, and the socket is closed at once so that php can
    // bind it.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    // Mail is appended to mail.txt in the folder, which is the server's working directory, and the
    // server's output goes to php.log.
    php = new ProcessBuilder("php", "-S", "127.0.0.1:" + port, "-d", "sendmail_path=cat >> mail.txt")
              .directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "php.log")).start();
    // Probes until the server accepts a connection: 51 attempts 100 ms apart, about 5 seconds in
    // all, after which the last connect error is thrown.
    for (int tries = 0; ; tries++) {
      try (Socket probe = new Socket("127.0.0.1", port)) {
        return "http://127.0.0.1:" + port + "/";
      } catch (java.io.IOException e) {
        if (tries == 50) {
          throw e;
        }
        Thread.sleep(100);
      }
    }
  }

  /** A multipart post of name, value pairs and, when named, a file holding "a note". */
  private static HttpResponse<String> post(String url, String[] fields, String fileField, String fileName) throws Exception {
    StringBuilder body = new StringBuilder();
    // fields holds name and value pairs, so its length must be even, and no value may contain a
    // line that starts with the boundary B.
    for (int i = 0; i < fields.length; i += 2) {
      body.append("--B\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
    }
    if (fileField != null) {
      // The file part carries a filename and the fixed content "a note", which the tests read back
      // from the publish folder.
      body.append("--B\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
                  + "\"\r\nContent-Type: text/plain\r\n\r\na note\r\n");
    }
    // The closing delimiter, boundary B followed by two dashes, ends the body.
    body.append("--B--\r\n");
    HttpRequest request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "multipart/form-data; boundary=B")
                                     .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
    return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
  }
}

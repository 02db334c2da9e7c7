package com.almenix.nfc.api;

import com.almenix.nfxcomp.quavovel.QuavoVelScriptPublish;
import com.almenix.nfxcomp.quavovel.module.ManagerModule;
import com.almenix.nfxcomp.quavovel.module.QuavoVelModule;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import quavovel.BaseModule;

/**
 * Stand-in for the website design program that loads the components; the start of this project.
 * Usage: SITE_DIR [form|manager ...] [--settings] [--remove]
 * It loads the components saved in SITE_DIR, then places each named one on a page of its own;
 * --settings opens their settings; then it publishes the site into SITE_DIR/publish and saves it.
 * --remove removes every component instead. The API stand-ins beside it are handles to its state.
 * The components' code base is the folder they are loaded from.
 */
public final class Host {

  /** The site's assets: pages and files. */
  static ArrayList<DNode> assets = new ArrayList<>();
  /** The page being published, and each page's extension and top-of-file text. */
  static String page;
  static final HashMap<String, String> extension = new HashMap<>();
  static final HashMap<String, String> top = new HashMap<>();
  static File site;
  static File publish;

  public static void main(String[] args) throws Exception {
    try {
      run(args);
    } finally {
      // The dialogs' owner frames stay displayable and would keep the window system, and the run, going.
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
    }
  }

  @SuppressWarnings("unchecked")
  static void run(String[] args) throws Exception {
    site = new File(args[0]).getAbsoluteFile();
    publish = new File(site, "publish");
    File saved = new File(site, "site.ser");
    List<String> words = Arrays.asList(args).subList(1, args.length);
    DAssetManager manager = new DAssetManager();
    ArrayList<BaseModule> modules = new ArrayList<>();
    ArrayList<Integer> pages = new ArrayList<>();

    if (saved.exists()) {
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
        assets = (ArrayList<DNode>)in.readObject();
        modules = (ArrayList<BaseModule>)in.readObject();
        pages = (ArrayList<Integer>)in.readObject();
      }
      System.out.println("loaded " + modules.size() + " component(s) from " + saved);
    }
    String codeBase = new File(QuavoVelModule.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
                      + File.separator;
    for (String word : words) {
      if (word.startsWith("--")) {
        continue;
      }
      BaseModule module = word.equals("manager") ? new ManagerModule() : new QuavoVelModule();
      if (!module.checkConflicts()) {
        System.out.println(word + " refused beside the other components");
        continue;
      }
      page = "page" + (modules.size() + 1);
      pages.add(manager.AddAsset(new DNode()));
      System.out.println("installed " + module.onInstall(manager, codeBase) + " on " + page);
      modules.add(module);
    }

    for (BaseModule module : modules) {
      System.out.println(module.getInspectorName() + " <" + module.getXmlTagName() + "> " + module.componentId
                         + ", icon " + module.getPageIcon() + ", licensed: " + module.isLicensed());
    }

    if (words.contains("--remove")) {
      for (BaseModule module : modules) {
        module.onFinalize();
        System.out.println("removed " + module.componentId);
      }
      saved.delete();
      return;
    }

    if (words.contains("--settings")) {
      for (BaseModule module : modules) {
        System.out.println("settings of " + module.componentId + " changed: " + module.initSharedSettings());
      }
    }

    QuavoVelScriptPublish hook = new QuavoVelScriptPublish();
    hook.onPrePublish(new PublishGen());
    for (int i = 0; i < modules.size(); i++) {
      BaseModule module = modules.get(i);
      page = assets.get(pages.get(i)).page;
      module.onPublish(manager, pages.get(i));
      File file = new File(publish, DNode.fileOf(page));
      Files.write(file.toPath(), (top.getOrDefault(page, "") + "<html><body>\n" + module.getHtmlBefore()
                  + "<img src=\"" + module.getXmlTagName() + ".gif\">" + module.getHtmlAfter()
                  + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8));
      System.out.println("published " + file);
    }
    for (int i = 0; i < assets.size(); i++) {
      manager.CopyAsset(i);
    }
    hook.onFinalize();

    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved))) {
      out.writeObject(assets);
      out.writeObject(modules);
      out.writeObject(pages);
    }
    System.out.println("saved " + saved);
  }
}

/*
 * Builds aapt id declarations in two passes. The walk of RESDIR collects a "type/name" key for
 * every resource it finds: one per file outside values folders, and one per named tag inside them.
 * The R.java pass reads each nested class's int constants and keeps those whose key was collected.
 * Ids are kept in any case and are also listed for ids.xml. Both files are written only after both
 * passes.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Pins the hand-written R.java's ids for aapt v1: writes values/public.xml (the resources that exist in the
 *  res folder given, plus every id) and values/ids.xml (every R.id) into that folder.
 *  usage: java GenPublic.java R.java RESDIR */
public class GenPublic {
  public static void main(String[] a) throws IOException {
    Path res = Path.of(a[1]);
    Set<String> have = new HashSet<>();
    Pattern value = Pattern.compile("<(string-array|integer-array|declare-styleable|[a-z]+)\\b([^>]*?)\\bname=\"([^\"]+)\"");
    Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
    try (Stream<Path> files = Files.walk(res)) {
      for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
        // The qualifier is cut off, so drawable-hdpi counts as drawable and values-zh as values.
        String dir = f.getParent().getFileName().toString().split("-")[0];
        String file = f.getFileName().toString();
        if (!dir.equals("values")) {
          // Strips the extension and any nine-patch .9, so btn.9.png gives drawable/btn.
          have.add(dir + "/" + file.replaceAll("(\\.9)?\\.[^.]+$", ""));
          continue;
        }
        Matcher m = value.matcher(Files.readString(f));
        while (m.find()) {
          String tag = m.group(1), name = m.group(3).replace('.', '_');
          if (name.startsWith("android:")) continue;
          // An item with no type attribute, such as a style's item, adds nothing.
          if (tag.equals("item")) {
            Matcher t = itemType.matcher(m.group(2));
            if (t.find()) have.add(t.group(1) + "/" + name);
          } else if (tag.endsWith("array")) {
            have.add("array/" + name);
          } else {
            have.add(tag + "/" + name);
          }
        }
      }
    }
    String src = Files.readString(Path.of(a[0]));
    // A class body ends at the first closing brace indented two spaces, so R.java's nested classes
    // must use that layout.
    Matcher cls = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n  \\}", Pattern.DOTALL).matcher(src);
    Pattern field = Pattern.compile("public static final int (\\w+) = (-?\\d+|0x[0-9a-fA-F]+);");
    List<String> pub = new ArrayList<>(), ids = new ArrayList<>();
    while (cls.find()) {
      String type = cls.group(1);
      if (type.equals("styleable")) continue;
      Matcher f = field.matcher(cls.group(2));
      while (f.find()) {
        String name = f.group(1);
        if (!type.equals("id") && !have.contains(type + "/" + name)) continue;
        // Masked to 32 bits so a negative decimal prints as eight hex digits, for example -1 as
        // 0xffffffff.
        long v = Long.decode(f.group(2)) & 0xffffffffL;
        // Undoes the dot-to-underscore change made while scanning, so Theme_App is declared as
        // Theme.App.
        String resName = type.equals("style") ? name.replace('_', '.') : name;
        pub.add(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>", type, resName, v));
        if (type.equals("id")) ids.add("  <item type=\"id\" name=\"" + name + "\"/>");
      }
    }
    String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n";
    Files.createDirectories(res.resolve("values"));
    Files.writeString(res.resolve("values/public.xml"), head + String.join("\n", pub) + "\n</resources>\n");
    Files.writeString(res.resolve("values/ids.xml"), head + String.join("\n", ids) + "\n</resources>\n");
    System.out.println("public.xml: " + pub.size() + " entries, " + ids.size() + " ids");
  }
}

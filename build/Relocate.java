// Rewrites the kotlin-android-extensions plugin jar from the embeddable compiler's relocated
// IntelliJ packages (org/jetbrains/kotlin/com/intellij/) to the plain compiler's (com/intellij/).
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Relocate {
    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Cutting the first 21 characters drops "org/jetbrains/kotlin/", so
                // org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
                // com/intellij/psi/PsiElement; other names pass unchanged.
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring(21) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads the current entry to its end; entries that are not classes are written
                // back unchanged.
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // With flags 0 the writer computes no frames or max values and keeps those the
                    // reader passes through.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // A fresh entry carrying only the name lets the stream work out size and CRC for
                // the rewritten bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
    }
}

/*
 * Builds the README's sample script and plugin the way a user installs them, then starts a JChat
 * and checks what they changed: the title, the plugin list, the help menu, the preference tabs and
 * the settings a stopped plugin writes. example() cuts each sample out of README.md; the script is
 * written both to the working directory and to the home script directory, and the plugin is
 * compiled with the system compiler and packed into a jar with its properties. The title check
 * expects the script to have run once for each of the two copies.
 */
package org.mirirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mirirel.TestSupport.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JTabbedPane;
import javax.tools.ToolProvider;

import org.junit.Test;
import org.mirirel.ui.JChat;
import org.mirirel.util.User;

/**
 * The README's example script and plugin, built and dropped in as a user does.
 */
public class ScriptsAndPluginsTest {

    /** The code block of the README that starts with "// name". */
    static String example(String name) throws Exception {
        // README.md is read two directories above WORK.
        String readme = new String(Files.readAllBytes(new File(WORK, "../../README.md").toPath()));
        // The sample runs from its marker comment up to the next code fence; a missing marker
        // gives -1 and substring throws.
        int start = readme.indexOf("// " + name);
        return readme.substring(start, readme.indexOf("```", start));
    }

    @Test
    public void scriptsAndPluginsRunAtStartAndPluginsStopOnExit() throws Exception {
        freshHome();
        File scripts = new File(WORK, "scripts");
        scripts.mkdirs();
        File homeScripts = new File(WORK, ".jchatirc/scripts");
        homeScripts.mkdirs();
        Files.write(new File(scripts, "hello.bsh").toPath(), example("hello.bsh").getBytes());
        // The same script in the home directory gives a second run, which the doubled title suffix
        // below checks.
        Files.write(new File(homeScripts, "hello.bsh").toPath(), example("hello.bsh").getBytes());

        File src = new File(WORK, "hello-plugin");
        src.mkdirs();
        Files.write(new File(src, "HelloPlugin.java").toPath(), example("HelloPlugin.java").getBytes());
        // The plugin compiles against the test classpath with its classes written next to the
        // source; a compiler result other than 0 fails the test.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                System.getProperty("java.class.path"), "-d", src.getPath(), new File(src, "HelloPlugin.java").getPath()));
        File plugins = new File(WORK, "plugins");
        plugins.mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "hello.jar")))) {
            // Only class files directly in src are packed, at the jar root, so the sample's
            // classes are taken as being in the default package.
            for (File f : src.listFiles((d, n) -> n.endsWith(".class"))) {
                jar.putNextEntry(new JarEntry(f.getName()));
                jar.write(Files.readAllBytes(f.toPath()));
            }
            // plugin.properties names the class to load; hello.properties carries the greeting
            // that the stopped plugin later writes under the home directory.
            jar.putNextEntry(new JarEntry("plugin.properties"));
            jar.write("loader.class=HelloPlugin\n".getBytes());
            jar.putNextEntry(new JarEntry("hello.properties"));
            jar.write("greeting=Hello from a plugin\n".getBytes());
        }

        JChat[] jchat = new JChat[1];
        onEdt(() -> jchat[0] = new JChat(new User("jc", "script", "", "script_", "m", "d")));
        assertTrue(jchat[0].getTitle(), jchat[0].getTitle().endsWith(" - scripted - scripted"));
        // hello.jar is the only jar in plugins, so its plugin comes first.
        assertEquals("Hello", ((org.mirirel.plugin.Plugin) jchat[0].getPlugins()[0]).getName());
        // The plugin's item is expected as the second entry of the help menu.
        assertEquals("Say hello", jchat[0].getMenu().getMenu("help").getItem(1).getText());
        JTabbedPane tabs = find(jchat[0].getPreferenceDialog(), JTabbedPane.class, t -> true);
        assertTrue(tabs.indexOfTab("Hello") != -1);
        // stop() must come before the check below, since stopping the plugins is what writes their
        // settings.
        onEdt(() -> jchat[0].stop());
        assertTrue("stopped plugins save their settings",
                new String(Files.readAllBytes(new File(WORK, ".jchatirc/plugins/Hello.properties").toPath())).contains("greeting=Hello from a plugin"));
        // The plugin and script directories are removed so later tests in the same working
        // directory start without them.
        delete(plugins);
        delete(scripts);
    }
}

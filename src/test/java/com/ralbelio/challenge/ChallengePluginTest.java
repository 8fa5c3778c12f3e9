/*
 * Runs the challenge plug-in end to end by feeding scripted console lines to a fresh server and
 * matching what it prints. Each call to run builds a new server and a new plug-in instance over
 * the same temporary folder. A test that calls run more than once therefore sees the plug-in
 * restart over whatever it wrote under plugins/Challenge. Health prints as current/max after
 * "list", and action bars print after each "wait". actionBarColors reads the server built last,
 * since Bukkit keeps it in a static field.
 */
package com.ralbelio.challenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each test types console lines into the stand-in server, which loads the plug-in from plugin.yml. */
class ChallengePluginTest {
    @TempDir
    Path folder;

    /**
     * Output is read back as UTF-8 so umlauts in the German replies compare exactly; input that
     * ends without "stop" still reaches onDisable, because run stops reading at end of input.
     */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StandInServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8))
                .run(getClass().getClassLoader(), new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void assertHas(String out, String... lines) {
        // Each expected text must be followed by a newline, so it has to end an output line,
        // though it may be the tail of a longer one.
        for (String line : lines) assertTrue(out.contains(line + "\n"), () -> "no \"" + line + "\" in:\n" + out);
    }

    /** The colour of each letter in the first player's action bar. */
    private static List<TextColor> actionBarColors() {
        // Uses whichever server the last run call built, so call it right after the run being
        // checked.
        return Bukkit.getOnlinePlayers().iterator().next().getActionBar().children().stream().map(Component::color).toList();
    }

    @Test
    void loadsWithGermanStoppedTimer() throws Exception {
        // The "wait 1" is needed because action bars are printed only after a wait.
        assertHas(run("join Alex", "wait 1"), "[Challenge] NovasOnlyHalfHeart enabled!", "Alex action bar: Timer Gestoppt");
    }

    @Test
    void commandAnswersUsageUnknownAndConsole() throws Exception {
        // The last line has no player name, so the console sends it and is refused.
        assertHas(run("join Alex", "Alex /challenge", "Alex /challenge jump", "/challenge start"),
                "Alex: [NovaCore] Nutze: /challenge <start|stop|resume|reset>",
                "Alex: [NovaCore] Unbekannter Unterbefehl.",
                "CONSOLE: [NovaCore] Nur Spieler können diesen Befehl nutzen.");
    }

    @Test
    void startGivesEveryoneHalfAHeartAndCounts() throws Exception {
        // "list" comes before any wait, so half a heart is set by start itself; 5 seconds are 100
        // ticks and show as "0m 5s".
        assertHas(run("join Alex", "join Steve", "Alex /challenge start", "list", "wait 5"),
                "Alex: [NovaCore] Challenge OnlyHalfHeart gestartet!", "Alex hears ENTITY_PLAYER_LEVELUP",
                "Alex 1.0/1.0", "Steve 1.0/1.0", "Steve action bar: 0m 5s");
    }

    @Test
    void stopPausesAndResumeCountsOn() throws Exception {
        // The timer counts 2 seconds, pauses for 3, then counts 1 more, so "0m 3s" shows the
        // paused time was left out.
        assertHas(run("join Alex", "Alex /challenge resume", "Alex /challenge start", "wait 2",
                        "Alex /challenge stop", "wait 3", "Alex /challenge resume", "wait 1"),
                "Alex: [NovaCore] Keine aktive Challenge.", "Alex: [NovaCore] Challenge gestoppt.",
                "Alex action bar: Timer Pausiert", "Alex: [NovaCore] Challenge fortgesetzt.", "Alex action bar: 0m 3s");
    }

    @Test
    void resetGivesBackFullMaxHealth() throws Exception {
        // Current health stays at 1.0 while max health goes back to 20.0.
        assertHas(run("join Alex", "Alex /challenge start", "Alex /challenge reset", "list", "wait 1"),
                "Alex: [NovaCore] Challenge zurückgesetzt.", "Alex 1.0/20.0", "Alex action bar: Timer Gestoppt");
        assertFalse(Files.readString(folder.resolve("plugins/Challenge/config.yml")).contains("playerHealth"));
    }

    @Test
    void timerTakesTheChosenColourAndWhiteForUnknownNames() throws Exception {
        // Letters may differ in brightness, so only the hue is checked: green equals blue and red
        // is more than twice green.
        run("join Alex", "Alex /challenge timercolor red", "wait 1");
        for (TextColor color : actionBarColors()) {
            assertEquals(color.green(), color.blue());
            assertTrue(color.red() > 2 * color.green(), color::asHexString);
        }
        // The unknown name sky must make the timer white, seen as letters whose three channels are
        // equal.
        assertHas(run("join Alex", "Alex /challenge timercolor sky", "wait 1", "Alex /challenge timercolor"),
                "Alex: [NovaCore] Nutze: /challenge timercolor <color>");
        for (TextColor color : actionBarColors()) {
            assertTrue(color.red() == color.green() && color.green() == color.blue(), color::asHexString);
        }
        // The brightest letters are near 255, which only white reaches.
        assertTrue(actionBarColors().stream().anyMatch(color -> color.red() > 170));
    }

    @Test
    void languageSwitchesMessagesAndTimer() throws Exception {
        // "fr" is refused in German, the language still in force; after "en" the later reply and
        // the stopped timer are in English.
        assertHas(run("join Alex", "Alex /challenge language fr", "Alex /challenge language en", "Alex /challenge jump", "wait 1"),
                "Alex: [NovaCore] Ungültige Sprache. Nutze de oder en.", "Alex: [NovaCore] Language set to EN!",
                "Alex: [NovaCore] Unknown subcommand.", "Alex action bar: Timer Stopped");
    }

    @Test
    void tabCompletesSubcommandsColoursAndLanguages() throws Exception {
        // Each tab line completes an empty next argument, and the expected lists fix the order of
        // completions.
        assertHas(run("join Alex", "tab Alex /challenge", "tab Alex /challenge timercolor", "tab Alex /challenge language"),
                "Alex tab: start, stop, resume, reset, timercolor, language",
                "Alex tab: dark_red, red, gold, yellow, dark_green, green, aqua, dark_aqua, dark_blue, blue, "
                        + "light_purple, dark_purple, white, gray, dark_gray, black",
                "Alex tab: de, en");
    }

    @Test
    void onlyAJoinDuringARunningChallengeGetsHalfAHeart() throws Exception {
        // Steve joins while the challenge runs and gets half a heart; Bob joins after stop and
        // keeps full health.
        assertHas(run("join Alex", "Alex /challenge start", "join Steve", "Alex /challenge stop", "join Bob", "list"),
                "Steve 1.0/1.0", "Bob 20.0/20.0");
    }

    @Test
    void deathEndsOnlyARunningChallenge() throws Exception {
        // Steve's death aborts the running challenge and his default death message is replaced;
        // Alex dies after that, with nothing running, so his default message reaches Steve.
        String out = run("join Alex", "join Steve", "Alex /challenge start", "die Steve", "list", "die Alex");
        // "Alex 1.0/20.0" shows the abort restores max health but not current health.
        assertHas(out, "Alex: [NovaCore] Steve ist gestorben. Challenge abgebrochen!",
                "CONSOLE: [NovaCore] Steve ist gestorben. Challenge abgebrochen!", "Alex 1.0/20.0", "Steve: Alex died");
        assertFalse(out.contains("Steve died"), out);
    }

    @Test
    void restartRestoresTheChallengeAndCountsOn() throws Exception {
        // This run ends after 12 seconds with English and blue chosen and no "stop" line.
        run("join Alex", "Alex /challenge language en", "Alex /challenge timercolor blue", "Alex /challenge start", "wait 12");
        // The new server over the same folder must bring back half a heart, English and the count,
        // so one more second shows "0m 13s".
        assertHas(run("join Alex", "list", "wait 1", "Alex /challenge jump"),
                "Alex 1.0/1.0", "Alex action bar: 0m 13s", "Alex: [NovaCore] Unknown subcommand.");
        TextColor color = actionBarColors().get(0);
        assertTrue(color.red() == color.green() && color.blue() > 2 * color.red(), color::asHexString);
        // After reset and a new start the count begins again from zero.
        assertHas(run("join Alex", "Alex /challenge reset", "Alex /challenge start", "wait 1"), "Alex action bar: 0m 1s");
    }
}

// The start, standing in for the game that loads LorriDex: one integrated server plus this machine's one client, driven by console lines.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class GameHost {
    /** How long the main thread must have been idle before the next line is read. */
    private static final long IDLE_MILLIS = 200;

    /**
     * The server and the client share this one thread, where the game runs the server on its own
     * thread, apart from the client's render thread.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Main thread"));
    private final AtomicInteger pending = new AtomicInteger();
    private volatile long lastActive = System.nanoTime();
    private volatile boolean stopped;
    private final Executor mainThread = this::runOnMain;
    private final Path gameDirectory;
    private final PrintStream out;
    private final MinecraftServer server;
    private final Minecraft client;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private GameHost(Path gameDirectory, PrintStream out) {
        this.gameDirectory = gameDirectory;
        this.out = out;
        this.server = new MinecraftServer(mainThread, message -> print("[console] ", message));
        this.client = new Minecraft(gameDirectory, mainThread);
    }

    /** Arguments: the @Mod class name and the game folder. Reads lines from standard input. */
    public static void main(String[] args) throws IOException {
        run(args[0], Path.of(args[1]), new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
    }

    /** Loads the mod, then runs each input line on the main thread until the input ends. */
    public static void run(String modClass, Path gameDirectory, Reader input, PrintStream out) throws IOException {
        GameHost host = new GameHost(gameDirectory, out);
        host.step(() -> host.load(modClass));
        BufferedReader lines = new BufferedReader(input);
        String line;
        while (!host.stopped && (line = lines.readLine()) != null) {
            String typed = line.trim();
            if (!typed.isEmpty()) {
                host.step(() -> host.handle(typed));
            }
        }
        host.thread.shutdown();
    }

    private void load(String modClass) {
        try {
            FMLEnvironment.dist = Dist.CLIENT;
            FMLPaths.loadAbsolutePaths(gameDirectory);
            ModList.of(readModsToml());
            Class<?> type = Class.forName(modClass);
            if (!type.isAnnotationPresent(Mod.class)) {
                throw new IllegalArgumentException(modClass + " is not a @Mod class");
            }
            type.getConstructor().newInstance();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Couldn't load " + modClass, e);
        }
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterClientReloadListenersEvent(client));
        // The game's own /stop, for input that never ends (mvn exec:exec keeps the pipe open).
        dispatcher.register(Commands.m_82127_("stop").requires(source -> source.m_6761_(4)).executes(context -> {
            // This only sets stopped, so the input loop ends after this line. The game's /stop
            // also halts the server and broadcasts a translated message to operators.
            stopped = true;
            context.getSource().m_288197_(() -> Component.m_237113_("Stopping the server"), false);
            return 1;
        }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static List<ModContainer> readModsToml() throws IOException {
        try (InputStream in = GameHost.class.getResourceAsStream("/META-INF/mods.toml")) {
            if (in == null) {
                throw new IOException("META-INF/mods.toml is not on the classpath");
            }
            List<Config> mods = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("mods");
            return mods.stream()
                    .map(mod -> new ModContainer(mod.get("modId"), new DefaultArtifactVersion(mod.get("version"))))
                    .toList();
        }
    }

    private void handle(String line) {
        List<String> words = Arrays.asList(line.split(" +"));
        String name = words.size() > 1 ? words.get(1) : "";
        switch (words.get(0)) {
            case "join" -> join(name, words.contains("op"), words.contains("nomod"));
            case "leave" -> online(name).ifPresent(player -> player.f_8906_.m_9942_(Component.m_237113_("left the game")));
            case "as" -> online(name).ifPresent(player -> runCommand(
                    new CommandSourceStack(server, player.m_20310_(4) ? 4 : 0, player::m_213846_), line.substring(line.indexOf('/') + 1)));
            case "select" -> {
                client.m_91099_().setSelected(words.subList(1, words.size()));
                client.reloadResources();
            }
            default -> {
                if (line.startsWith("/")) {
                    runCommand(new CommandSourceStack(server, 4, server::m_213846_), line.substring(1));
                } else {
                    out.println("Unknown line: " + line + " (try /<command>, join, leave, as, select)");
                }
            }
        }
    }

    private void join(String name, boolean op, boolean nomod) {
        if (player(name).isPresent() || (!nomod && client.m_91403_() != null)) {
            out.println("[refused] " + name + ": " + (nomod ? "already online" : "the modded client is already connected"));
            return;
        }
        Optional<String> refusal = NetworkRegistry.refusal(!nomod);
        if (refusal.isPresent()) {
            out.println("[refused] " + name + ": " + refusal.get());
            return;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, new GameProfile(id, name), op ? 4 : 0, message -> print("[to " + name + "] ", message));
        Connection connection = new Connection(nomod ? Set.of() : NetworkRegistry.channelNames(), player);
        player.f_8906_ = new ServerGamePacketListenerImpl(connection, reason -> disconnect(player, reason));
        server.m_6846_().m_11314_().add(player);
        if (!nomod) {
            client.setConnection(connection);
        }
        out.println(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void disconnect(ServerPlayer player, Component reason) {
        if (!server.m_6846_().m_11314_().remove(player)) {
            return;
        }
        if (client.m_91403_() == player.f_8906_.f_9742_) {
            client.setConnection(null);
        }
        print("[disconnect] " + player.m_36316_().getName() + ": ", reason);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    private Optional<ServerPlayer> player(String name) {
        return server.m_6846_().m_11314_().stream().filter(player -> player.m_36316_().getName().equals(name)).findFirst();
    }

    private Optional<ServerPlayer> online(String name) {
        Optional<ServerPlayer> player = player(name);
        if (player.isEmpty()) {
            out.println("No player online named " + name);
        }
        return player;
    }

    private void runCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            // Only the exception's message is sent here. The game also shows the typed command up
            // to the error position.
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    /** Prints a message; a part that runs a command when clicked is followed by that command in brackets. */
    private void print(String prefix, Component message) {
        out.println(prefix + render(message));
    }

    private static String render(Component component) {
        if (!(component instanceof MutableComponent mutable)) {
            return component.getString();
        }
        StringBuilder text = new StringBuilder(mutable.text());
        ClickEvent click = mutable.getStyle().clickEvent();
        if (click != null) {
            text.append('(').append(click.value()).append(')');
        }
        mutable.getSiblings().forEach(sibling -> text.append(render(sibling)));
        return text.toString();
    }

    /** Runs the task on the main thread, then waits until the main thread has been idle for a moment. */
    private void step(Runnable task) {
        mainThread.execute(task);
        try {
            while (pending.get() > 0 || System.nanoTime() - lastActive < TimeUnit.MILLISECONDS.toNanos(IDLE_MILLIS)) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void runOnMain(Runnable task) {
        pending.incrementAndGet();
        thread.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                lastActive = System.nanoTime();
                pending.decrementAndGet();
            }
        });
    }
}

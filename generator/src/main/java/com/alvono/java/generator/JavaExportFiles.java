/*
 * Commits the generated files of one export result beneath a source root in two passes. The first
 * pass resolves and vets every relative path and every existing file. The second creates
 * directories and moves each text in from a temporary file. Both passes run the same link and
 * real-path containment checks, repeated in the second because some directories only exist by
 * then.
 */
package com.alvono.java.generator;

import com.alvono.java.generator.client.JavaExportResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.CopyOption;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Writes generated sources atomically under a bounded source root.
 */
public final class JavaExportFiles
{
    /**
     * CREATE_OR_IDENTICAL accepts an existing file only when its UTF-8 text equals the generated
     * text, while OVERWRITE replaces any existing regular file; an existing directory at a target
     * fails under both.
     */
    public enum ExistingFiles
    {
        CREATE_OR_IDENTICAL, OVERWRITE
    }

    private JavaExportFiles()
    {
    }

    /**
     * Writes the generated source under its deterministic relative path only when
     * absent or byte-identical.
     *
     * @param result
     *         generated source artifact
     * @param sourceRoot
     *         destination source root
     * @return files written
     * @throws IOException
     *         when no file can conservatively be written
     */
    public static List<Path> write(JavaExportResult result, Path sourceRoot) throws IOException
    {
        return write(result, sourceRoot, ExistingFiles.CREATE_OR_IDENTICAL);
    }

    /**
     * Writes generated sources under their deterministic relative paths with an
     * explicit existing-file policy.
     * <p>
     * Validates all deterministic export targets before writing any file so a
     * conflict in one output cannot leave an earlier output partially committed.
     *
     * @param result
     *         generated source artifact
     * @param sourceRoot
     *         destination source root
     * @param policy
     *         create-only or explicit overwrite behaviour
     * @return files written
     * @throws IOException
     *         when no file can conservatively be written
     */
    public static List<Path> write(JavaExportResult result, Path sourceRoot, ExistingFiles policy) throws IOException
    {
        Objects.requireNonNull(policy);
        Path root = sourceRoot.toAbsolutePath().normalize();
        Map<Path, String> targets = new LinkedHashMap<>();
        for (var file : result.files().entrySet())
        {
            Path relative = Path.of(file.getKey());
            // Absolute paths and any path containing a colon, such as a drive prefix, are refused
            // before resolution.
            if (relative.isAbsolute() || relative.toString().contains(":"))
            {
                throw new IOException("Output path must be relative: " + relative);
            }
            // Normalizing removes dot segments, so with root /src the key ../x/A.java becomes
            // /x/A.java and fails the startsWith test below; a key that normalizes to the root
            // itself is also refused.
            Path target = root.resolve(relative).normalize();
            if (!target.startsWith(root) || target.equals(root))
            {
                throw new IOException("Output path escapes source root: " + relative);
            }
            rejectLinks(target);
            checkRealContainment(root, target);
            // The whole content is compared with the UTF-8 text, so an identical file passes under
            // the create-only policy and is later reported as written without being rewritten, and
            // a file that is not UTF-8 is refused like any other.
            if (Files.exists(target) && (Files.isDirectory(target)
                    || policy == ExistingFiles.CREATE_OR_IDENTICAL
                            && !Arrays.equals(Files.readAllBytes(target), file.getValue().getBytes(StandardCharsets.UTF_8))))
            {
                throw new FileAlreadyExistsException(target.toString());
            }
            targets.put(target, file.getValue());
        }
        List<Path> written = new ArrayList<>();
        for (var file : targets.entrySet())
        {
            Path target = file.getKey();
            // Creating directories can make new path elements exist, so links and real containment
            // are checked again afterwards.
            Files.createDirectories(target.getParent());
            rejectLinks(target);
            checkRealContainment(root, target);
            if (Files.exists(target)
                    && Arrays.equals(Files.readAllBytes(target), file.getValue().getBytes(StandardCharsets.UTF_8)))
            {
                written.add(target);
                continue;
            }
            // The temporary file sits in the target's own directory so the move stays on one file
            // store; without REPLACE_EXISTING the move fails if a file appeared at the target
            // after validation.
            Path temporary = Files.createTempFile(target.getParent(), ".alvono-java-", ".tmp");
            try
            {
                Files.writeString(temporary, file.getValue(), StandardCharsets.UTF_8);
                Files.move(temporary, target, policy == ExistingFiles.OVERWRITE
                        ? new CopyOption[]{StandardCopyOption.REPLACE_EXISTING} : new CopyOption[0]);
                written.add(target);
            }
            finally
            {
                // After a successful move the temporary path no longer exists and this does
                // nothing; after a failure it removes the leftover file.
                Files.deleteIfExists(temporary);
            }
        }
        return List.copyOf(written);
    }

    private static void rejectLinks(Path target) throws IOException
    {
        // Walks every ancestor up to the filesystem root, so a link above the source root is
        // refused as well.
        for (Path current = target; current != null; current = current.getParent())
        {
            if (Files.isSymbolicLink(current))
            {
                throw new IOException("Output paths cannot traverse symbolic links: " + current);
            }
        }
    }

    private static void checkRealContainment(Path root, Path target) throws IOException
    {
        Path existingRoot = root;
        // The root and target may not exist yet, so each is replaced by its nearest existing
        // ancestor, resolved to a real path, and the missing tail is appended again; the loops end
        // because an absolute path's filesystem root exists.
        while (!Files.exists(existingRoot, LinkOption.NOFOLLOW_LINKS))
        {
            existingRoot = existingRoot.getParent();
        }
        Path realRoot = existingRoot.toRealPath().resolve(existingRoot.relativize(root)).normalize();
        Path existingTarget = target;
        while (!Files.exists(existingTarget, LinkOption.NOFOLLOW_LINKS))
        {
            existingTarget = existingTarget.getParent();
        }
        Path realTarget = existingTarget.toRealPath().resolve(existingTarget.relativize(target)).normalize();
        if (!realTarget.startsWith(realRoot))
        {
            throw new IOException("Resolved output path escapes source root: " + target);
        }
    }
}

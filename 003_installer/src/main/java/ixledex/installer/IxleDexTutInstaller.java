package ixledex.installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

/**
 * Unpacks the IxleDex libraries and tutorial sources. This class expects to be run
 * with the project root as working directory.
 */
public class IxleDexTutInstaller implements Runnable {
	
	public static void main(String[] args){
		new IxleDexTutInstaller().run();
	}

	@Override
	public void run(){
		// Every failure, including Errors, ends in a dialog instead of an uncaught exception.
		try{
			runImpl();
		}catch(Throwable t){
			t.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error while installing: " + t.getMessage());
		}
	}

	public void runImpl() throws Throwable {
		//Unpack JOGL:
		{
			String joglDir = "./lib/third-party/jogl/";
			String[]libs = {
					"gluegen-rt-natives-windows-i586",
					"gluegen-rt-natives-windows-amd64",
					"gluegen-rt-natives-macosx-universal",
					"gluegen-rt-natives-linux-i586",
					"gluegen-rt-natives-linux-amd64",
					
					"jogl-all-natives-windows-i586",
					"jogl-all-natives-windows-amd64",
					"jogl-all-natives-macosx-universal",
					"jogl-all-natives-linux-i586",
					"jogl-all-natives-linux-amd64"
			};
			for(String nativeLib : libs){
				// JOGL natives are plain jars. They are kept after extraction because the
				// applet-jogl copies need them.
				IxleDexTutInstaller.extractLib(joglDir + nativeLib, false);
			}
		}
		//Unpack LWJGL:
		{
			String lwjglDir = "./lib/third-party/lwjgl/";
			String lwjglJar = "lwjgl";
			// The LWJGL jar is unpacked and kept, while its natives below are unpacked only for
			// extraction.
			IxleDexTutInstaller.unpackUnlzma(lwjglDir + lwjglJar);
			String[]libs = {
					"windows_natives",
					"windows_natives_64",
					"macosx_natives",
					"linux_natives",
					"linux_natives_64",
			};
			for(String nativeLib : libs){
				IxleDexTutInstaller.extractLib(lwjglDir + nativeLib, true);
			}
		}
		{
			//Also we need to unpack lzma-os and json-simple:
			String lzmaDir = "./lib/third-party/lzma/";
			String lzmaOsJar = "lzma-os";
			IxleDexTutInstaller.unpackUnlzma(lzmaDir + lzmaOsJar);

			String jsonSimpleDir = "./lib/third-party/json-simple/";
			String jsonSimpleJar = "json_simple";
			IxleDexTutInstaller.unpackUnlzma(jsonSimpleDir + jsonSimpleJar);

			//We need only to unlzma niftygui:
			String themeNiftyDir = "./lib/third-party/niftygui/";
			String themeNiftyJar = "theme-niftygui";
			File niftyDir = new File(themeNiftyDir);
			// niftygui ships only lzma-compressed, without pack200. If its directory is missing,
			// the step is skipped, but the later copy and the font extraction of
			// theme-niftygui.jar then fail.
			if(niftyDir.exists() && niftyDir.isDirectory()){
				IxleDexTutInstaller.unlzma(new File(niftyDir, "theme-niftygui.jar"), new File(niftyDir, "theme-niftygui.jar.lzma"));
			}
		}
		//Unpack IxleDex:
		{
			String ixledexDir = "./lib/ixledex/";
			String ixledexJar = "ixledex";
			IxleDexTutInstaller.unpackUnlzma(ixledexDir + ixledexJar);

			String[]libs = {
					"ixledex-native-win32",
					"ixledex-native-win64",
					"ixledex-native-linux32",
					"ixledex-native-linux64",
					"ixledex-native-mac",
			};
			File ixledexDirectory = new File(ixledexDir);
			if(ixledexDirectory.exists() && ixledexDirectory.isDirectory()){
				for(String nativeLib : libs){
					// The unpacked native jar stays after extraction, because the applet-jogl
					// copies below read it.
					IxleDexTutInstaller.unpackUnlzma(ixledexDir + nativeLib);
					IxleDexTutInstaller.extractLib(ixledexDir + nativeLib, false);
				}
			}
		}

		//Copy jars to bin:
		File appletJogl = new File("bin/applet-jogl");
		// These copies need the jars unpacked above, so they must run after the unpack steps.
		copy(appletJogl , new File("lib/ixledex/ixledex.jar"));
		copy(appletJogl , new File("lib/ixledex/ixledex-native-win32.jar"));
		copy(appletJogl , new File("lib/ixledex/ixledex-native-win64.jar"));
		copy(appletJogl , new File("lib/ixledex/ixledex-native-linux32.jar"));
		copy(appletJogl , new File("lib/ixledex/ixledex-native-linux64.jar"));
		copy(appletJogl , new File("lib/ixledex/ixledex-native-mac.jar"));
		copy(appletJogl , new File("lib/ixledex/LICENSE-IxleDex.txt"));
		copy(appletJogl , new File("lib/ixledex/README-IxleDex.txt"));
		copy(appletJogl , new File("lib/ixledex/THIRDPARTY-IxleDex.txt"));
		copy(appletJogl , new File("lib/ixledex/ixledex.jnlp"));
		copy(appletJogl , new File("bin/application/ixledex-tutorials.jar"));
		copy(appletJogl , new File("lib/third-party/lzma/lzma.jar"));
		copy(appletJogl , new File("lib/third-party/lzma/lzma-os.jar"));
		copy(appletJogl , new File("lib/third-party/lzma/LICENSE-LZMA.txt"));
		copy(appletJogl , new File("lib/third-party/jogl/gluegen-rt.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/gluegen-rt-natives-linux-amd64.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/gluegen-rt-natives-linux-i586.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/gluegen-rt-natives-macosx-universal.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/gluegen-rt-natives-windows-amd64.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/gluegen-rt-natives-windows-i586.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/jogl-all.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/jogl-all-natives-linux-amd64.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/jogl-all-natives-linux-i586.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/jogl-all-natives-macosx-universal.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/jogl-all-natives-windows-amd64.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/jogl-all-natives-windows-i586.jar"));
		copy(appletJogl , new File("lib/third-party/jogl/LICENSE-JOGL.txt"));
		copy(appletJogl , new File("lib/third-party/applet-launcher/applet-launcher.jar"));
		copy(appletJogl , new File("lib/third-party/applet-launcher/COPYRIGHT-applet-launcher.txt"));
		copy(appletJogl , new File("lib/third-party/applet-launcher/LICENSE-applet-launcher.txt"));
		copy(appletJogl , new File("lib/third-party/niftygui/theme-niftygui.jar"));
		copy(appletJogl , new File("lib/third-party/niftygui/nifty-gui-license.txt"));
		copy(appletJogl , new File("lib/third-party/json-simple/json_simple.jar"));
		copy(appletJogl , new File("lib/third-party/json-simple/LICENSE-json_simple.txt"));

		File appletLwjgl = new File("bin/applet-lwjgl");
		copy(appletLwjgl , new File("lib/ixledex/ixledex.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/ixledex/ixledex-native-win32.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/ixledex/ixledex-native-win64.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/ixledex/ixledex-native-linux32.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/ixledex/ixledex-native-linux64.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/ixledex/ixledex-native-mac.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/ixledex/LICENSE-IxleDex.txt"));
		copy(appletLwjgl , new File("lib/ixledex/README-IxleDex.txt"));
		copy(appletLwjgl , new File("lib/ixledex/THIRDPARTY-IxleDex.txt"));
		copy(appletLwjgl , new File("bin/application/ixledex-tutorials.jar"));
		copy(appletLwjgl , new File("lib/third-party/lzma/lzma.jar"));
		copy(appletLwjgl , new File("lib/third-party/lzma/lzma-os.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/third-party/lzma/LICENSE-LZMA.txt"));
		copy(appletLwjgl , new File("lib/third-party/lwjgl/lwjgl_util_applet.jar"));
		copy(appletLwjgl , new File("lib/third-party/lwjgl/lwjgl.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/third-party/lwjgl/linux_natives.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/third-party/lwjgl/linux_natives_64.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/third-party/lwjgl/macosx_natives.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/third-party/lwjgl/windows_natives.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/third-party/lwjgl/windows_natives_64.jar.pack.lzma"));
		copy(appletLwjgl , new File("lib/third-party/lwjgl/LICENSE-LWJGL.txt"));
		copy(appletLwjgl , new File("lib/third-party/niftygui/theme-niftygui.jar"));
		copy(appletLwjgl , new File("lib/third-party/niftygui/nifty-gui-license.txt"));
		copy(appletLwjgl , new File("lib/third-party/json-simple/json_simple.jar"));
		copy(appletLwjgl , new File("lib/third-party/json-simple/LICENSE-json_simple.txt"));

		//Unpack tutorials:
		{
			File tutorialsDir = new File("src/tutorials/");
			IxleDexTutInstaller.mkDir(tutorialsDir);
			// The tutorials jar must exist before this point; the copy steps above do not create
			// it.
			IxleDexTutInstaller.extract(tutorialsDir, new File("bin/application/ixledex-tutorials.jar"));
			IxleDexTutInstaller.rmDirRec(new File(tutorialsDir, "META-INF"));
			// Class files are removed so only sources remain. Directories left empty are deleted.
			IxleDexTutInstaller.rmClassRec(tutorialsDir);
		}
		//Unpack gamekit-demo:
		{
			File gamekitDir = new File("src/gamekit-demo/");
			IxleDexTutInstaller.mkDir(gamekitDir);
			IxleDexTutInstaller.extract(gamekitDir, new File("bin/gamekit-demo/ixledex-gamekit-demo.jar"));
			IxleDexTutInstaller.rmDirRec(new File(gamekitDir, "META-INF"));
			IxleDexTutInstaller.rmClassRec(gamekitDir);
		}
		//Create font directory:
		{
			File tmp = new File("src/fonts-tmp/");
			File fontsDir = new File("src/fonts/");
			IxleDexTutInstaller.mkDir(tmp);
			IxleDexTutInstaller.mkDir(fontsDir);
			// Needs the theme-niftygui.jar produced by the unlzma step above.
			extract(tmp, new File("lib/third-party/niftygui/theme-niftygui.jar"));
			copyDir(fontsDir, new File(tmp, "fonts"), true);
			// The temporary tree is dropped once its fonts folder has been copied.
			IxleDexTutInstaller.rmDirRec(tmp);
		}
		notifyBox("Installation complete.");
	}

	//[UTILITY]=========================================================================================================
	/**
	 * Unpack and delete pack200 and lzma pack file
	 * @param file path of the jar without the ".jar" extension
	 * @return the unpacked jar
	 */
	private final static File unpackUnlzma(String file) throws IOException{
		// Three names derived from one base, e.g. "lib/x" gives lib/x.jar, lib/x.jar.pack and
		// lib/x.jar.pack.lzma.
		File jar = new File(file + ".jar");
		File jarPack = new File(file + ".jar.pack");
		File jarPackLzma = new File(file + ".jar.pack.lzma");
		// Order matters: lzma is removed first to get the pack200 file, and that file is then
		// expanded to the jar.
		unlzma(jarPack, jarPackLzma);
		unpack(jar, jarPack);
		jar.setLastModified(jarPackLzma.lastModified());
		// Only the intermediate .jar.pack is removed. The .jar.pack.lzma stays, because the
		// applet-lwjgl copies below read it.
		jarPack.delete();
		return jar;
	}

	/**
	 * Decompress the lzma file src to dst
	 */
	private final static void unlzma(File dst, File src) throws IOException{
		LZMA.LzmaInputStream in = new LZMA.LzmaInputStream(new FileInputStream(src));
		FileOutputStream out = null;
		try{
			out = new FileOutputStream(dst);
			copy(out, in);
		}finally{
			try{
				if(out != null){
					out.close();
				}
			}finally{
				in.close();
			}
		}
		// The timestamp is set after the stream is closed, so the final writes cannot overwrite
		// it.
		dst.setLastModified(src.lastModified());
	}

	/**
	 * Unpack with pack200 to jar
	 */
	private final static void unpack(File dst, File src) throws IOException{
		Pack200.Unpacker unpacker = Pack200.newUnpacker();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(dst));
		try{
			unpacker.unpack(src, out);
		}finally{
			// Closing the JarOutputStream writes the end of the jar, so the timestamp on the next
			// line must come after it.
			out.close();
		}
		dst.setLastModified(src.lastModified());
	}

	/**
	 * Extract the top level files of a native lib jar next to it
	 * @param fileIn path of the jar without the ".jar" extension
	 * @param packLzma indicates that the jar is packed and we need to unlzma and unpack it first
	 */
	private final static void extractLib(String fileIn, boolean packLzma) throws IOException{
		File jar;
		if(packLzma){
			jar = unpackUnlzma(fileIn);
		}else{
			jar = new File(fileIn + ".jar");
		}

		JarInputStream in = new JarInputStream(new FileInputStream(jar));
		try{
			ZipEntry entry = null;
			while((entry = in.getNextEntry()) != null){
				String name = entry.getName();
				// Only top-level entries are taken. Anything under a directory, including
				// META-INF, is skipped.
				int p = name.indexOf('/');
				if(p == -1){
					// The absolute form gives a parent directory even when the path is a bare file
					// name.
					File f = new File(jar.getAbsoluteFile().getParentFile(), name);
					FileOutputStream out = new FileOutputStream(f);
					try{
						copy(out, in);
					}finally{
						out.close();
					}
					// ZipEntry reports -1 when the entry has no time. The jar's own time is used
					// then.
					long time = entry.getTime();
					if(time != -1){
						f.setLastModified(time);
					}else{
						f.setLastModified(jar.lastModified());
					}
				}
			}
	}finally{
			try{
				in.close();
			}finally{
				// A jar unpacked here exists only to be extracted, so it is removed even when
				// extraction fails. Plain jars are kept.
				if(packLzma){
					jar.delete();//Delete uncompressed jar
				}
			}
		}
	}

	/**
	 * Copy input to output
	 */
	private final static void copy(OutputStream out, InputStream in) throws IOException{
		// Reads until the stream reports end. On a ZipInputStream or JarInputStream that end is
		// the end of the current entry only, so callers copy one entry per call.
		byte[]buffer = new byte[8192];
		int read = -1;
		while((read = in.read(buffer)) != -1){
			// A zero-length read writes nothing, and the loop simply tries again.
			if(read > 0){
				out.write(buffer, 0, read);
			}
		}
	}

	/**
	 * Create this directory. If there are non existent parent dirs, also create them.
	 */
	private final static File mkDir(File dir){
		dir.mkdirs();
		return dir;
	}
	
	/**
	 * For a directory copy all files
	 * @param dst dst dir
	 * @param src dir which needs to be handled
	 * @param rec copy directories recursively too
	 */
	public final void copyDir(File dst, File src, boolean rec){
		// listFiles gives null when src is missing or not a directory, so nothing is copied then.
		File[]files =  src.listFiles();
		if(files == null){
			return;
		}
		for(File file : files){
			if(file.isDirectory()){
				if(rec){
					copyDir(new File(dst, file.getName()), file, rec);
				}
			}else{
				// dst is created only when a file is found, so source directories without files
				// leave no directory behind.
				mkDir(dst);
				copy(dst, file);
			}
		}
	}

	/**
	 * File system like copy can't be used because the source is inside a jar
	 * @param dst directory where content of the jar will be put
	 * @param jar to extract
	 */
	private final static void extract(File dst, File jar){
		try{
			ZipInputStream zis = new ZipInputStream(new FileInputStream(jar));
			ZipEntry ze = null;
			try{
				while ((ze = zis.getNextEntry()) != null) {
					String entryName = ze.getName();
					// Directory entries are skipped. Parents are created for each file instead.
					if(entryName.endsWith("/")){//Ignore folders
						continue;
					}
					File dstFile = new File(dst, entryName);
					mkDir(dstFile.getParentFile());
					FileOutputStream fos = new FileOutputStream(dstFile);
					try{
						copy(fos, zis);
					}finally{
						fos.close();
					}
					dstFile.setLastModified(ze.getTime());
				}
			}finally{
				zis.close();
			}
	    }catch(Throwable t){
			// Any failure is shown in a box and rethrown, so run() shows a second box for the same
			// error.
			String s = String.format("extract failed for %s to %s\n", jar.getPath(), dst.getParent());
			notifyBox(s);
	    	throw new RuntimeException(t);
	    }
	  }

	/**
	 * Copy a file. If dst is a dir then keep file name.
	 */
	private final static void copy(File dst, File src){
		try{
			// If dst is not an existing directory it is taken as the target file name. The
			// bin/applet-* folders must therefore exist beforehand, or every copy writes to one
			// file.
			if(dst.isDirectory()){
				dst = new File(dst, src.getName());
			}
			RandomAccessFile inFile = new RandomAccessFile(src, "r");
			RandomAccessFile outFile = null;
			try{
				outFile = new RandomAccessFile(dst, "rw");
				FileChannel inChannel = inFile.getChannel();
				FileChannel outChannel = outFile.getChannel();
				// The whole source length is requested in one transfer, starting at offset 0 of
				// the destination; a longer file left by an earlier run is cut to that length.
				outChannel.transferFrom(inChannel, 0, inFile.length());
				outChannel.truncate(inFile.length());
			}finally{
				//Close all streams no matter what:
				inFile.close();
				if(outFile != null){
					outFile.close();
				}
			}
			// The timestamp is set after both files are closed.
			dst.setLastModified(src.lastModified());
	    }catch(Throwable t){
	    	String s = String.format("copy failed for %s to %s\n", src.getPath(), dst.getPath());
			notifyBox(s);
	    	throw new RuntimeException(t);
	    }
	  }

	/**
	 * Remove the dir and all its content
	 * @param dir dir which needs to be deleted
	 */
	private final static void rmDirRec(File dir){
		File[]sub = dir.listFiles();
		if(sub != null){
			for(File f : sub){
				if(f.isDirectory()){
					// Depth first, so each subdirectory is empty before its own delete.
					rmDirRec(f);
				}
				f.delete();
			}
		}
		// A missing dir gives a null listing and a failed delete, with no error raised.
		dir.delete();
	}

	/**
	 * Remove only all class files, then the dir itself if it is empty
	 * @param dir dir which needs to be cleaned
	 */
	private final static void rmClassRec(File dir){
		File[]sub = dir.listFiles();
		if(sub != null){
			for(File f : sub){
				if(f.isDirectory()){
					rmClassRec(f);
				}else{
					if(f.getName().endsWith(".class")){
						f.delete();
					}
				}
			}
		}
		// Fails while the dir still holds sources, so only directories that held nothing but class
		// files disappear.
		dir.delete();
	}

	/**
	 * Show a message box with the given message as html
	 */
	private final static void notifyBox(String msg){
		// The html wrapper makes JOptionPane render the text as HTML, so "\n" in messages does not
		// break lines.
		JOptionPane.showMessageDialog(null, "<html><body>" + msg + "</body></html>");
	}

}

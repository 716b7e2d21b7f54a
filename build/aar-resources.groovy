// Runs inside Maven (gmavenplus execute, phase generate-sources, after dependency resolution).
// 1. unpacks every type=aar dependency into target/aar/<g>-<a>-<v>/
// 2. puts each AAR's classes.jar on Maven's class paths (compile/test/runtime) by swapping the
//    artifact's file and giving it an artifact handler with addedToClasspath=true
// 3. runs Debian's aapt over src/main/res + the res/ of every compile/runtime AAR, producing
//    target/generated-sources/aapt/**/R.java (app + library packages) and target/resources.ap_
// 4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric
// 5. adds stubs/ as a source root, and keeps the files named in the build.excluded property out of the build
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def buildDir   = new File(project.build.directory)
def aarRoot    = new File(buildDir, 'aar')
def genDir     = new File(buildDir, 'generated-sources/aapt')
def apk        = new File(buildDir, 'resources.ap_')
def manifest   = new File(project.basedir, 'src/main/AndroidManifest.xml')
def appRes     = new File(project.basedir, 'src/main/res')
def appAssets  = new File(project.basedir, 'src/main/assets')
def prop = { String k, String dflt -> session.userProperties.getProperty(k) ?: project.properties.getProperty(k, dflt) }
def aapt       = prop('aapt.executable', 'aapt')
def framework  = prop('aapt.framework', '/usr/share/android-framework-res/framework-res.apk')

def onClasspath = new DefaultArtifactHandler('aar')
onClasspath.extension = 'aar'
onClasspath.language = 'java'
onClasspath.addedToClasspath = true

// android: attributes that AARs declare but API-29 framework-res.apk lacks (comma separated)
def unknownAttrs = (session.userProperties.getProperty('aapt.unknownAndroidAttrs') ?: project.properties.getProperty('aapt.unknownAndroidAttrs', 'lStar'))
        .split(',')*.trim().findAll { it && it != 'none' }
def droppedAll = new LinkedHashSet<String>()
def resDirs = []
def packages = new LinkedHashSet<String>()

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def aarFile = a.file
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (aarFile.name.endsWith('.aar') && (!stamp.exists() || stamp.lastModified() < aarFile.lastModified())) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(aarFile).withCloseable { zip ->
            zip.entries().each { e ->
                def out = new File(dir, e.name)
                if (!out.canonicalPath.startsWith(dir.canonicalPath)) return
                if (e.directory) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
            }
        }
        def dropped = []
        def res = new File(dir, 'res')
        if (res.exists()) res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.getText('UTF-8')
            def t2 = t
            if (f.parentFile.name.startsWith('values')) {
                // aapt (v1) does not know the aapt2-only shorthand <id name="x"/>
                t2 = t2.replaceAll(/<id\s+name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
                // framework attrs newer than API 29 (framework-res.apk): drop them from declare-styleables
                unknownAttrs.each { attr ->
                    def m = t2 =~ /(?s)<declare-styleable\s+name="([^"]+)">((?:(?!<\/declare-styleable>).)*?)<attr\s+name="android:${attr}"\s*\/>/
                    while (m.find()) dropped << "${m.group(1)} ${attr}"
                    t2 = t2.replaceAll(/\s*<attr\s+name="android:${attr}"\s*\/>/, '')
                }
            } else {
                unknownAttrs.each { attr -> t2 = t2.replaceAll(/\s+android:${attr}="[^"]*"/, '') }
            }
            if (t2 != t) f.setText(t2, 'UTF-8')
        }
        new File(dir, '.dropped-attrs').text = dropped.join('\n')
        stamp.text = aarFile.path
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler = onClasspath
    }
    if (new File(dir, 'libs').exists()) log.warn("AAR ${a} has libs/*.jar, not put on the class path")
    if (a.scope in ['compile', 'runtime']) {
        def droppedFile = new File(dir, '.dropped-attrs')
        if (droppedFile.exists()) droppedAll.addAll(droppedFile.readLines().findAll { it.trim() })
        def res = new File(dir, 'res')
        if (res.exists() && res.list().length > 0) resDirs << res
        def rtxt = new File(dir, 'R.txt')
        def pkg = (new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/)
        if (pkg.find() && rtxt.exists() && rtxt.length() > 0) packages << pkg.group(1)
    }
}

genDir.deleteDir(); genDir.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-I', framework, '-J', genDir.path, '-F', apk.path]
if (appRes.exists()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (appAssets.exists()) cmd += ['-A', appAssets.path]
if (packages) cmd += ['--extra-packages', packages.join(':')]
log.info("aapt: ${resDirs.size()} AAR res dirs, extra packages: ${packages.join(':')}")
def proc = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
def output = proc.inputStream.getText('UTF-8')
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed (exit ${proc.exitValue()}):\n${output}\ncommand: ${cmd.join(' ')}")
}
if (output.trim()) log.info(output.trim())
// library code reads R.styleable.<Styleable>_android_<attr>; alias it to the app-namespace twin
// (<Styleable>_<attr>, e.g. ColorStateListItem_lStar) so those field reads still link
if (droppedAll) genDir.eachFileRecurse { f ->
    if (f.name != 'R.java') return
    def t = f.getText('UTF-8'); def t2 = t
    droppedAll.each { line ->
        def (styleable, attr) = line.split(' ')
        def field = "${styleable}_android_${attr}"
        if (t2.contains(" ${field} ")) return
        def m = t2 =~ /(public static (?:final )?int ${styleable}_${attr} = (\d+);)/
        if (m.find()) t2 = t2.replace(m.group(1), "${m.group(1)}\n        public static final int ${field} = ${m.group(2)};")
        else log.warn("no ${styleable}_${attr} in ${f} to alias ${field} to")
    }
    if (t2 != t) f.setText(t2, 'UTF-8')
}
if (droppedAll) log.info("dropped android: attrs unknown to aapt's framework-res: ${droppedAll.join(', ')}")
project.addCompileSourceRoot(genDir.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)

def excluded = prop('build.excluded', '').split(/\s+/).findAll { it && it != 'none' }
if (excluded) {
    def main = new File(project.basedir, 'src/main/java')
    def kept = new File(buildDir, 'included-java')
    kept.deleteDir()
    main.eachFileRecurse { f ->
        def rel = main.toPath().relativize(f.toPath()).toString()
        if (f.isFile() && !excluded.contains(rel)) {
            def out = new File(kept, rel); out.parentFile.mkdirs(); out.bytes = f.bytes
        }
    }
    project.compileSourceRoots.remove(main.path)
    project.addCompileSourceRoot(kept.path)
    log.warn("build.excluded: ${excluded.size()} files of src/main/java left out")
}

def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props.setProperty('android_merged_manifest', manifest.absolutePath)
props.setProperty('android_resource_apk', apk.absolutePath)
cfg.withOutputStream { props.store(it, 'written by build/aar-resources.groovy') }

// class path for running things outside Maven (java -cp "$(cat target/test-classpath.txt)")
def cp = [project.build.testOutputDirectory, project.build.outputDirectory] +
         project.artifacts.findAll { it.artifactHandler.addedToClasspath }.collect { it.file.path }
new File(buildDir, 'test-classpath.txt').text = cp.join(File.pathSeparator)

// Android build step, run by gmavenplus at generate-sources (bindings: project, session, log).
// 1. Resolves ALL dependencies (pom <dependencies> + the android.dependencies property) the way Gradle does:
//    type ignored (aar if there is one, else jar), highest version wins (same-group <dependencyManagement> of
//    each POM counts, as Gradle's alignment constraints live there), the pom's <dependencyManagement> forces.
// 2. AARs are unpacked; their classes.jar (+ libs/*.jar) and the jars become the project's resolved artifacts
//    (scopes kept), so kotlinc, javac and surefire see them without any further configuration.
// 3. Debian aapt2 builds the resources apk, R.java for the app (+ android.extraRPackages) and every library,
//    and com/android/tools/test_config.properties tells Robolectric where they are.
// 4. The sources compiled are src/main/java less the files the android.excludedSources property lists, plus stubs/.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyCollectionException
import org.eclipse.aether.graph.Dependency as ADependency
import org.eclipse.aether.graph.Exclusion
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

def system = session.container.lookup(RepositorySystem)
def repos = project.remoteProjectRepositories
def out = new File(project.build.directory, 'android')
def identitySet = { Collections.newSetFromMap(new IdentityHashMap()) }

// ---- 1. resolve ---------------------------------------------------------------------------------------------
def scopes = ['compile', 'provided', 'runtime', 'test']
def roots = project.dependencies.collect { d -> [ga: "$d.groupId:$d.artifactId".toString(), v: d.version,
        scope: d.scope ?: 'compile', cls: d.classifier, excl: d.exclusions.collect { new Exclusion(it.groupId, it.artifactId, '*', '*') }] }
(project.properties['android.dependencies'] ?: '').trim().split(/\s+/).findAll().each { c ->   // g:a[:version][:scope]
    def p = c.split(':') as List
    roots << [ga: "${p[0]}:${p[1]}".toString(), v: p.drop(2).find { !(it in scopes) }, scope: p.find { it in scopes } ?: 'compile', excl: []]
}
def forced = project.dependencyManagement?.dependencies?.collectEntries { ["$it.groupId:$it.artifactId".toString(), it.version] } ?: [:]
def collect = { Map pins, boolean raw ->
    def rs = new DefaultRepositorySystemSession(session.repositorySession)
    rs.setConfigProperty('aether.dependencyManager.verbose', true)     // keep versions hidden by management
    if (raw) rs.dependencyGraphTransformer = null                        // keep every version of every module
    def deps = roots.collect { r -> def (g, a) = r.ga.split(':')
        new ADependency(new AArtifact(g, a, r.cls, 'jar', forced[r.ga] ?: pins[r.ga] ?: r.v), r.scope, false, r.excl) }
    def managed = (pins + forced).collectMany { ga, v -> ['jar', 'aar'].collect { new ADependency(new AArtifact("$ga:$it:$v"), null) } }
    try { system.collectDependencies(rs, new CollectRequest(deps, managed, repos)).root }
    catch (DependencyCollectionException e) { if (raw) return e.result.root; throw e }
}
def walk                                                  // post-order: dependencies before their dependents
walk = { node, Closure visit, Set seen -> node.children.each { if (seen.add(it)) { walk(it, visit, seen); visit(it) } } }
def constraints = [:].withDefault { a ->
    system.readArtifactDescriptor(session.repositorySession, new ArtifactDescriptorRequest(a, repos, null))
          .managedDependencies*.artifact.findAll { it.groupId == a.groupId } }
def pins = [:]
for (int pass = 0; pass < 10; pass++) {
    def seen = [:], wanted = [:]
    def offer = { Map m, String ga, String v ->
        v = v?.replaceAll(/[\[\]()]/, '')?.split(',')?.find { it }
        if (v && (!m[ga] || new ComparableVersion(v) > new ComparableVersion(m[ga]))) m[ga] = v }
    walk(collect(pins, true), { n ->
        def a = n.artifact, ga = "$a.groupId:$a.artifactId".toString()
        offer(seen, ga, a.version); offer(seen, ga, n.data['premanaged.version'])
        constraints[a].each { offer(wanted, "$it.groupId:$it.artifactId".toString(), it.version) }
    }, identitySet())
    wanted.each { ga, v -> if (seen[ga]) offer(seen, ga, v) }
    forced.keySet().each { seen.remove(it) }
    if (seen == pins) break
    pins = seen
}
def nodes = [:], rank = [compile: 0, provided: 1, system: 1, runtime: 2, test: 3]
walk(collect(pins, false), { n ->
    def a = n.artifact, key = "$a.groupId:$a.artifactId:$a.classifier".toString()
    if (!nodes[key] || rank[n.dependency.scope] < rank[nodes[key].dependency.scope]) nodes[key] = n
}, identitySet())

// ---- 2. classpath: classes.jar of each AAR, jars as they are -------------------------------------------------
def resolve = { a, String ext ->
    try { system.resolveArtifact(session.repositorySession, new ArtifactRequest(
            new AArtifact(a.groupId, a.artifactId, a.classifier, ext, a.version), repos, null)).artifact.file }
    catch (ignored) { null }
}
def unzip = { File zip, File dir ->
    if (dir.exists()) return
    new java.util.zip.ZipFile(zip).withCloseable { z -> z.entries().each { e ->
        def f = new File(dir, e.name)
        if (e.directory) f.mkdirs() else { f.parentFile.mkdirs(); f.withOutputStream { it << z.getInputStream(e) } }
    } }
}
def handler = new DefaultArtifactHandler('jar'); handler.addedToClasspath = true
def artifacts = [], aars = []
nodes.values().each { n ->
    def a = n.artifact
    if (a.extension == 'pom') return
    def file = null, ext = ['aar', 'jar'].find { file = resolve(a, it) }       // an AAR wherever one is published
    if (!ext) { log.info("android.groovy: $a has neither jar nor aar (metadata-only module), skipped"); return }
    def jars = [file]
    if (ext == 'aar') {
        def dir = new File(out, "aar/$a.groupId-$a.artifactId-$a.version")
        unzip(file, dir); aars << dir
        jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    }
    jars.findAll { it.exists() }.eachWithIndex { f, i ->
        def m = new DefaultArtifact(a.groupId, a.artifactId, a.version, n.dependency.scope, 'jar', i ? "libs$i" : (a.classifier ?: null), handler)
        m.file = f; m.resolved = true; artifacts << m
    }
}
artifacts.sort { it.artifactId == 'android-all' ? 1 : 0 }       // platform last: it bundles kotlin-stdlib classes
project.resolvedArtifacts = new LinkedHashSet(artifacts)        // what kotlinc, javac and surefire will use
new File(out, 'classpath.txt').text = artifacts.collect { "$it.scope $it.file" }.join('\n')

// ---- 3. resources: Debian aapt2 (Android 10) against the API 29 framework-res.apk ------------------------------
// Two gaps are bridged: <macro> (needs aapt2 >= 7) is expanded in a copy of the library res, and android:
// resources newer than API 29 (android:lStar, @android:color/system_*, ...) come from a generated stub
// "android" package that declares them with their real ids, read from android-all's android.R.
def framework = new File('/usr/share/android-framework-res/framework-res.apk')
if (!framework.exists() || !new File('/usr/bin/aapt2').exists()) throw new IllegalStateException('apt-get install aapt android-framework-res')
def run = { List cmd -> def p = cmd*.toString().execute(); def err = new StringBuilder(); p.consumeProcessOutput(err, err)
    if (p.waitFor()) throw new RuntimeException("${cmd.take(3).join(' ')} failed:\n$err"); err.toString() }
def pkgOf = { File manifest -> (manifest.text =~ /package="([^"]+)"/)[0][1] }
def main = new File(project.basedir, 'src/main')
def resDirs = (aars.collect { new File(it, 'res') } + [new File(main, 'res')]).findAll { it.isDirectory() }  // lowest priority first
def xmls = { File dir -> def l = []; dir.eachFileRecurse { if (it.name.endsWith('.xml')) l << it }; l }
// (a) stub android package
def known = (run(['aapt', 'dump', 'resources', framework]) =~ / android:(\w+\/[\w.]+):/).collect { it[1] } as Set
def refs = new TreeSet(), macros = [:]
resDirs.each { xmls(it).each { f -> def t = f.getText('UTF-8')
    (t =~ /android:(\w+)=|name="android:(\w+)"|\?android:(?:attr\/)?(\w+)|@android:(\w+\/[\w.]+)/).each { m ->
        refs << (m[4] ?: "attr/${m[1] ?: m[2] ?: m[3]}".toString()) }
    (t =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] } } }
def androidR = new URLClassLoader([artifacts.find { it.artifactId == 'android-all' }.file.toURI().toURL()] as URL[], (ClassLoader) null)
def stub = new File(out, 'android-stub'), stubApk = new File(out, 'android-stub.apk'), stubbed = 0
new File(stub, 'res/values').mkdirs()
new File(stub, 'AndroidManifest.xml').text = '<manifest package="android"/>'
new File(stub, 'res/values/public.xml').text = '<resources>\n' + (refs - known).collect { ref ->
    def (type, name) = ref.split('/'); def id
    try { id = androidR.loadClass("android.R\$$type").getField(name.replace('.', '_')).getInt(null) }
    catch (ReflectiveOperationException ignored) { log.warn("android.groovy: android:$ref is unknown"); return '' }
    stubbed++
    (type == 'attr' ? "<attr name=\"$name\" format=\"reference|color|dimension|float|integer|boolean|string|fraction\"/>" :
     type == 'style' ? "<style name=\"$name\"/>" : type == 'id' ? "<item type=\"id\" name=\"$name\"/>" :
     "<item type=\"$type\" name=\"$name\">@null</item>") + "<public type=\"$type\" name=\"$name\" id=\"${String.format('0x%08x', id)}\"/>\n"
}.join('') + '</resources>\n'
run(['aapt2', 'compile', '--dir', new File(stub, 'res'), '-o', new File(stub, 'res.zip')])
run(['aapt2', 'link', '--manifest', new File(stub, 'AndroidManifest.xml'), '-o', stubApk, new File(stub, 'res.zip')])
// (b) compile each resource set (libraries cached in target/android/aar), <macro>s expanded
def compiled = []
resDirs.each { res ->
    def isApp = res.parentFile == main, zip = isApp ? new File(out, 'app.flat.zip') : new File(res.parentFile.path + '.flat.zip')
    if (isApp) zip.delete()
    if (!zip.exists() && xmls(res).any { it.getText('UTF-8').contains('<macro ') }) {
        def copy = new File(res.parentFile, 'res-expanded')
        res.eachFileRecurse { f -> if (f.isFile()) {
            def t = new File(copy, res.toPath().relativize(f.toPath()).toString()); t.parentFile.mkdirs()
            t.bytes = !f.name.endsWith('.xml') ? f.bytes : f.getText('UTF-8').replaceAll(/<macro name=[^>]*>[^<]*<\/macro>/, '')
                    .replaceAll(/@macro\/(\w+)/) { macros[it[1]] }.getBytes('UTF-8') } }
        res = copy
    }
    if (!zip.exists() && res.list()) run(['aapt2', 'compile', '--dir', res, '-o', zip])
    if (zip.exists()) compiled << zip
}
// (c) "merged" manifest: ours + <uses-sdk> (Gradle injects it) + the libraries' <activity> entries (e.g. the
//     ComponentActivity of ui-test-manifest that createComposeRule() starts); providers/receivers are NOT merged
def manifest = new File(out, 'AndroidManifest.xml'), text = new File(main, 'AndroidManifest.xml').getText('UTF-8')
if (!text.contains('<uses-sdk')) text = text.replaceFirst(/(<manifest[^>]*>)/, "\$1\n    <uses-sdk android:minSdkVersion=\"" +
        "${project.properties['android.minSdk'] ?: 24}\" android:targetSdkVersion=\"${project.properties['android.targetSdk'] ?: 35}\"/>")
aars.each { (new File(it, 'AndroidManifest.xml').text =~ /(?s)<activity\b[^>]*?\/>|<activity\b[^>]*[^\/]>.*?<\/activity>/).each { act ->
    def name = (act =~ /android:name="([^"]+)"/)[0][1]
    if (!text.contains("android:name=\"$name\"")) text = text.replace('</application>', "    $act\n    </application>") } }
manifest.setText(text, 'UTF-8')
// assets: the app's and every AAR's (threetenabp's time-zone data) in one folder, which Robolectric also reads
def mergedAssets = new File(out, 'assets'); mergedAssets.deleteDir()
([new File(main, 'assets')] + aars.collect { new File(it, 'assets') }).findAll { it.isDirectory() }.each { dir ->
    dir.eachFileRecurse { f -> def t = new File(mergedAssets, dir.toPath().relativize(f.toPath()).toString())
        if (f.isFile() && !t.exists()) { t.parentFile.mkdirs(); t.bytes = f.bytes } } }
def gen = new File(project.build.directory, 'generated-sources/r'), apk = new File(out, 'resources.ap_'), rTxt = new File(out, 'R.txt')
gen.deleteDir(); gen.mkdirs()
def extra = (project.properties['android.extraRPackages'] ?: '').split(/[\s,:]+/).findAll()
run(['aapt2', 'link', '-I', framework, '-I', stubApk, '--manifest', manifest, '-o', apk, '--java', gen, '--auto-add-overlay',
     '--output-text-symbols', rTxt] + (extra ? ['--extra-packages', extra.join(':')] : []) +
    compiled.collectMany { ['-R', it] } + (mergedAssets.isDirectory() ? ['-A', mergedAssets] : []))
// (d) library R classes: the symbols listed in each AAR's R.txt, with the app's ids
def ids = rTxt.readLines().collectEntries { def p = it.split(' ', 4); [(p[1] + ' ' + p[2]): p] }
def libSymbols = [:].withDefault { new LinkedHashSet() }
aars.findAll { new File(it, 'R.txt').size() }.each { libSymbols[pkgOf(new File(it, 'AndroidManifest.xml'))].addAll(
        new File(it, 'R.txt').readLines().collect { l -> def p = l.split(' ', 4); p[1] + ' ' + p[2] }.findAll { ids[it] }) }
(libSymbols.keySet() - extra - pkgOf(manifest)).each { pkg ->
    def f = new File(gen, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.text = "package $pkg;\npublic final class R {\n" + libSymbols[pkg].collect { ids[it] }.groupBy { it[1] }.collect { type, syms ->
        "  public static final class $type {\n" + syms.collect { "    public static ${it[0]} ${it[2]} = ${it[3]};\n" }.join('') + "  }\n" }.join('') + "}\n"
}
// the app's BuildConfig, as Android's build writes it; this build has no product flavours
def buildConfig = new File(gen, pkgOf(manifest).replace('.', '/') + '/BuildConfig.java')
buildConfig.text = "package ${pkgOf(manifest)};\npublic final class BuildConfig {\n  public static final boolean DEBUG = true;\n" +
        "  public static final String APPLICATION_ID = \"${pkgOf(manifest)}\";\n  public static final String FLAVOR = \"\";\n}\n"
project.addCompileSourceRoot(gen.path)
// (e) Robolectric (binary resources mode) finds the app's resources through this file on the test classpath
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_resource_apk=$apk
android_merged_manifest=$manifest
android_merged_assets=$mergedAssets
android_custom_package=${pkgOf(manifest)}
"""
log.info("android.groovy: ${artifacts.size()} classpath entries, ${aars.size()} AARs, ${compiled.size()} resource sets, " +
         "$stubbed stubbed android resources, R for ${pkgOf(manifest)} $extra + ${libSymbols.size()} library packages")

// ---- 4. sources: src/main/java less android.excludedSources (paths below src/main/java), plus stubs/ ---------
def javaDir = new File(project.basedir, 'src/main/java'), src = new File(out, 'src'), stubs = new File(project.basedir, 'stubs')
def excluded = (project.properties['android.excludedSources'] ?: '').trim().split(/\s+/) as Set
src.deleteDir()
javaDir.eachFileRecurse { f -> def rel = javaDir.toPath().relativize(f.toPath()).toString()
    if (f.isFile() && !(rel in excluded)) { def t = new File(src, rel); t.parentFile.mkdirs(); t.bytes = f.bytes } }
project.compileSourceRoots.remove(javaDir.path)
([src] + (stubs.isDirectory() ? [stubs] : [])).each { project.addCompileSourceRoot(it.path) }

# Recomputes build/excluded.txt: compiles, adds every file the compilers name in an error, repeats.
# Start it from a short list (python3 build/stage.py --fresh) to let files that now compile back in.
import subprocess,re,sys,os
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
ex=set(l.strip() for l in open('build/excluded.txt') if l.strip())
if '--fresh' in sys.argv:
    ex={f for f in ex if '.2.' in f}
    open('build/excluded.txt','w').write(''.join(f+'\n' for f in sorted(ex)))
for it in range(40):
    r=subprocess.run(['mvn','-B','-q','compile'],capture_output=True,text=True)
    out=r.stdout+r.stderr
    files=set()
    for m in re.finditer(r'staged-src/([^\s:\]\[]+\.(?:kt|java))',out):
        files.add(m.group(1))
    print(it, r.returncode, len(files), sorted(files)[:5], flush=True)
    if r.returncode==0: break
    if not files:
        print(out[-3000:]); break
    ex|=files
    open('build/excluded.txt','w').write("\n".join(sorted(ex))+"\n")

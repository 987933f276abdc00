precision mediump float;
uniform samplerCube textureID;
varying vec3 v_dir;

void main() {
    gl_FragColor = textureCube(textureID, v_dir);
}

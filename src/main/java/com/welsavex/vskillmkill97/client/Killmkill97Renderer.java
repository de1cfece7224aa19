/*
 * Draws one custom entity on the client as a camera-facing textured square, with several
 * world-space effects layered around it. The main render method first calls each effect routine.
 * Each routine checks entity state and returns early when its effect is inactive. The routines are
 * the laser, a space-slash box, a tall forbidden-zone column, staggered expanding time-stop cubes,
 * and death rays plus a death glow. Every effect computes positions relative to the entity's
 * interpolated position, because the pose stack is already at the entity origin. All geometry goes
 * through a small chain of static helpers: a box, its faces, and single coloured vertices into
 * buffers from the shared MultiBufferSource.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Holds no per-entity state; every visual is recomputed each frame from the entity's accessors and
 * the partial tick, so rendering many instances needs no cleanup.
 */
public final class Killmkill97Renderer extends EntityRenderer<Killmkill97Entity> {
  private static final ResourceLocation TEXTURE =
      new ResourceLocation("vskillmkill97", "textures/entity/welsavex.png");
  /**
   * Side length in blocks of the main billboard; duplicates use 2 instead, and the death glow
   * multiplies this value by its own growing factor.
   */
  private static final float BILLBOARD_SIZE = 4.0F;
  /**
   * Delay between the starts of successive time-stop cubes. With six colours the last cube starts
   * 20 ticks after the first, and it ends at 20 + 40 = 60 ticks, which matches the early-out in
   * the cuboid routine.
   */
  private static final float WORLD_TIME_STOP_CUBE_INTERVAL_TICKS = 4.0F;
  private static final float WORLD_TIME_STOP_CUBE_FADE_START_TICKS = 20.0F;
  private static final float WORLD_TIME_STOP_CUBE_FADE_TICKS = 20.0F;
  private static final float WORLD_TIME_STOP_CUBE_LIFETIME_TICKS = 40.0F;
  private static final float WORLD_TIME_STOP_CUBE_EXPANSION_TICKS = 15.0F;
  /**
   * Half-extent added per tick of a cube's own lifetime; after 10 ticks a cube's half-extent is
   * 0.12 + 21.33 = 21.45 blocks.
   */
  private static final double WORLD_TIME_STOP_CUBE_GROWTH_PER_TICK = 2.1333333333333333;
  /**
   * Sphere tessellation: 16 stacks by 32 slices with two triangles each gives 1024 triangles, or
   * 3072 vertices, per sphere.
   */
  private static final int BLACK_HOLE_SPHERE_SLICES = 32;
  private static final int BLACK_HOLE_SPHERE_STACKS = 16;
  /**
   * Translucent position-colour quads with no back-face culling, sorted on upload so overlapping
   * translucent faces blend. The write-mask state differs from the sphere's colour-and-depth one,
   * so these faces use it in place of that state.
   */
  private static final RenderType TRANSLUCENT_CUBE_FACES =
      RenderType.m_173215_(
          "vskillmkill97_translucent_cube_faces",
          DefaultVertexFormat.f_85815_,
          VertexFormat.Mode.QUADS,
          1536,
          false,
          true,
          RenderType.CompositeState.m_110628_()
              .m_173292_(ModRenderStateAccess.POSITION_COLOR_SHADER_STATE)
              .m_110685_(ModRenderStateAccess.TRANSLUCENT_STATE)
              .m_110663_(ModRenderStateAccess.LEQUAL_DEPTH_STATE)
              .m_110661_(ModRenderStateAccess.NO_CULL_STATE)
              .m_110687_(ModRenderStateAccess.COLOR_STATE)
              .m_110691_(false));
  /**
   * Opaque triangles for the sphere core; there is no blend state, sorting on upload is off, and
   * the colour-and-depth write state is used, so later geometry is hidden behind it.
   */
  private static final RenderType BLACK_HOLE_SPHERE =
      RenderType.m_173215_(
          "vskillmkill97_black_hole_sphere",
          DefaultVertexFormat.f_85815_,
          VertexFormat.Mode.TRIANGLES,
          4096,
          false,
          false,
          RenderType.CompositeState.m_110628_()
              .m_173292_(ModRenderStateAccess.POSITION_COLOR_SHADER_STATE)
              .m_110663_(ModRenderStateAccess.LEQUAL_DEPTH_STATE)
              .m_110661_(ModRenderStateAccess.NO_CULL_STATE)
              .m_110687_(ModRenderStateAccess.COLOR_DEPTH_STATE)
              .m_110691_(false));
  /**
   * Blended triangles for the rim shell drawn just outside the sphere core, sorted on upload like
   * the cube faces.
   */
  private static final RenderType BLACK_HOLE_NEON_OUTLINE =
      RenderType.m_173215_(
          "vskillmkill97_black_hole_neon_outline",
          DefaultVertexFormat.f_85815_,
          VertexFormat.Mode.TRIANGLES,
          4096,
          false,
          true,
          RenderType.CompositeState.m_110628_()
              .m_173292_(ModRenderStateAccess.POSITION_COLOR_SHADER_STATE)
              .m_110685_(ModRenderStateAccess.TRANSLUCENT_STATE)
              .m_110663_(ModRenderStateAccess.LEQUAL_DEPTH_STATE)
              .m_110661_(ModRenderStateAccess.NO_CULL_STATE)
              .m_110687_(ModRenderStateAccess.COLOR_STATE)
              .m_110691_(false));

  public Killmkill97Renderer(EntityRendererProvider.Context context) {
    super(context);
    // Sets the entity's shadow radius to 2 blocks.
    this.f_114477_ = 2.0F;
  }

  @Override
  public void m_7392_(
      Killmkill97Entity entity,
      float entityYaw,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource bufferSource,
      int packedLight) {
    this.renderLaser(entity, partialTick, poseStack, bufferSource);
    this.renderSpaceSlashField(entity, partialTick, poseStack, bufferSource);
    this.renderForbiddenZone(entity, partialTick, poseStack, bufferSource);
    this.renderWorldTimeStopCuboids(entity, partialTick, poseStack, bufferSource);
    this.renderDeathRays(entity, partialTick, poseStack, bufferSource);
    this.renderDeathLight(entity, partialTick, poseStack, bufferSource);

    // Everything up to the matching pop applies only to the billboard quad.
    poseStack.m_85836_();
    poseStack.m_85837_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
    // Rotates the pose by the camera orientation so the unit quad in the XY plane always faces the
    // viewer.
    poseStack.m_252781_(this.f_114476_.m_253208_());
    float billboardSize = entity.isDuplicate() ? 2.0F : BILLBOARD_SIZE;
    // Starts from the duplicate fade, then during death multiplies it by one minus death progress,
    // so both fades combine.
    float alpha = entity.getDuplicateFadeAlpha(partialTick);
    boolean deathAnimation = entity.isDeathAnimationActive();
    float deathProgress = entity.getDeathAnimationProgress(partialTick);
    if (deathAnimation) {
      // The shake amplitude shrinks as death progresses: 0.041 blocks at progress 0, and 0.006 at
      // progress 1.
      float tremble = 0.006F + (1.0F - deathProgress) * 0.035F;
      float deathTicks = entity.f_20919_ + partialTick;
      // Sine and cosine use different frequencies on the two axes, so the offset wanders instead
      // of moving along a straight line.
      poseStack.m_85837_(
          Mth.m_14031_(deathTicks * 1.71F) * tremble,
          Mth.m_14089_(deathTicks * 2.43F) * tremble,
          0.0D);
      alpha *= 1.0F - deathProgress;
    }
    // Maps ritual progress 0..1 onto a scale of 0.05..1, so the billboard is never collapsed to
    // zero size; at progress 0.5 the scale is 0.525.
    float ritualScale = Mth.m_14179_(entity.getSummoningRitualProgress(partialTick), 0.05F, 1.0F);
    poseStack.m_85841_(
        billboardSize * ritualScale, billboardSize * ritualScale, billboardSize * ritualScale);
    PoseStack.Pose pose = poseStack.m_85850_();
    // Packs the hurt flag into the overlay so the quad shows the red hurt tint while the entity's
    // hurt timer is positive.
    int hurtOverlay = OverlayTexture.m_118090_(0.0F, entity.f_20916_ > 0);
    // Duplicates and dying entities use a different entity render type from the normal case; these
    // are the states in which alpha can fall below full.
    VertexConsumer vertices =
        bufferSource.m_6299_(
            entity.isDuplicate() || deathAnimation
                ? RenderType.m_110473_(TEXTURE)
                : RenderType.m_110464_(TEXTURE));
    // Clamps because the product can leave 0..255 if either fade goes outside 0..1; for example,
    // alpha 0.5 gives 127.
    int alphaByte = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
    // During death the billboard ignores world light and uses a fixed packed light value.
    int billboardLight = deathAnimation ? 15728880 : packedLight;
    // The U coordinate runs from 1 at the left corner to 0 at the right, so the texture is
    // mirrored horizontally on the quad.
    vertex(vertices, pose, -0.5F, -0.5F, 1.0F, 1.0F, billboardLight, hurtOverlay, alphaByte);
    vertex(vertices, pose, 0.5F, -0.5F, 0.0F, 1.0F, billboardLight, hurtOverlay, alphaByte);
    vertex(vertices, pose, 0.5F, 0.5F, 0.0F, 0.0F, billboardLight, hurtOverlay, alphaByte);
    vertex(vertices, pose, -0.5F, 0.5F, 1.0F, 0.0F, billboardLight, hurtOverlay, alphaByte);
    // Pops the billboard pose before the superclass call, so the base renderer receives the same
    // pose stack state it was handed.
    poseStack.m_85849_();

    super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
  }

  /**
   * Draws death rays as pairs of crossed trapezoid quads fanning out from the entity's middle. The
   * number of rays grows with death time, and each ray's direction is derived from the entity id
   * and its index.
   */
  private void renderDeathRays(
      Killmkill97Entity entity,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource bufferSource) {
    if (!entity.isDeathAnimationActive()) {
      return;
    }

    float progress = entity.getDeathAnimationProgress(partialTick);
    float deathTicks = entity.f_20919_ + partialTick;
    float fade = 1.0F - progress;
    // Adds one ray every four ticks and caps at 28; at 10 ticks this gives 1 + 2 = 3 rays, and the
    // cap is reached at 108 ticks.
    int rayCount = Math.min(28, 1 + Mth.m_14143_(deathTicks / 4.0F));
    double centerY = entity.m_20206_() * 0.5D;
    VertexConsumer rays = bufferSource.m_6299_(TRANSLUCENT_CUBE_FACES);
    PoseStack.Pose pose = poseStack.m_85850_();

    for (int index = 0; index < rayCount; index++) {
      // Stepping the seed by a golden-ratio-sized amount per index spreads the rays around the
      // sphere; the entity id shifts the pattern between entities.
      double seed = entity.m_19879_() * 0.173D + index * 2.61803398875D;
      // Each ray orbits slowly, and (index % 5) gives five slightly different spin speeds so the
      // rays don't rotate as a rigid block.
      double angle = seed + deathTicks * (0.0175D + (index % 5) * 0.003D);
      // The vertical component stays within ±0.86. The horizontal radius is then chosen so the
      // direction has unit length.
      double vertical = Math.sin(seed * 1.731D + deathTicks * 0.0105D) * 0.86D;
      double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - vertical * vertical));
      Vec3 direction =
          new Vec3(Math.cos(angle) * horizontal, vertical, Math.sin(angle) * horizontal);
      // Two perpendicular side vectors give the two planes of the ray; the cross product with
      // straight up is replaced by the X axis if it is near zero length.
      Vec3 sideA = direction.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
      sideA = sideA.m_82556_() < 0.00001D ? new Vec3(1.0D, 0.0D, 0.0D) : sideA.m_82541_();
      Vec3 sideB = direction.m_82537_(sideA).m_82541_();
      // Flicker oscillates between 0.24 and 1.0 and scales both the length and the alpha.
      float flicker = 0.62F + 0.38F * Mth.m_14031_((float) (deathTicks * 0.355D + seed * 4.0D));
      // Length grows from 10 to 64 blocks over the animation. It is then scaled per index by 0.72
      // to 1.11, with seven variants, and by the flicker.
      double length = (10.0D + progress * 54.0D) * (0.72D + (index % 7) * 0.065D) * flicker;
      double startWidth = 0.12D + progress * 0.18D;
      double endWidth = 0.85D + progress * 2.1D;
      Vec3 center = new Vec3(0.0D, centerY, 0.0D);
      Vec3 start = center.m_82549_(direction.m_82490_(0.3D + progress * 0.5D));
      Vec3 end = center.m_82549_(direction.m_82490_(length));
      // Alpha ranges from 68 to 142 before the death fade. The clamp keeps it at 0..142 however
      // the fade turns out.
      int alpha = Mth.m_14045_(Math.round((68.0F + flicker * 74.0F) * fade), 0, 142);
      // The second plane has a pale blue tint, so the crossed pair reads as white with a cool
      // edge.
      renderDeathRayPlane(rays, pose, start, end, sideA, startWidth, endWidth, 255, 255, 255, alpha);
      renderDeathRayPlane(rays, pose, start, end, sideB, startWidth, endWidth, 192, 225, 255, alpha);
    }
  }

  /**
   * Builds one quad from start to end across the given side axis. It is startWidth wide on each
   * side at the start and endWidth at the end, so the ray flares outward. The corners go +start,
   * -start, -end, +end so the outline forms one loop without crossing itself.
   */
  private static void renderDeathRayPlane(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      Vec3 start,
      Vec3 end,
      Vec3 sideways,
      double startWidth,
      double endWidth,
      int red,
      int green,
      int blue,
      int alpha) {
    Vec3 startPositive = start.m_82549_(sideways.m_82490_(startWidth));
    Vec3 startNegative = start.m_82546_(sideways.m_82490_(startWidth));
    Vec3 endNegative = end.m_82546_(sideways.m_82490_(endWidth));
    Vec3 endPositive = end.m_82549_(sideways.m_82490_(endWidth));
    boxFace(
        vertices,
        pose,
        startPositive.f_82479_,
        startPositive.f_82480_,
        startPositive.f_82481_,
        startNegative.f_82479_,
        startNegative.f_82480_,
        startNegative.f_82481_,
        endNegative.f_82479_,
        endNegative.f_82480_,
        endNegative.f_82481_,
        endPositive.f_82479_,
        endPositive.f_82480_,
        endPositive.f_82481_,
        red,
        green,
        blue,
        alpha);
  }

  /**
   * Adds one large translucent camera-facing square behind the billboard that pulses and grows
   * during the death animation while fading out.
   */
  private void renderDeathLight(
      Killmkill97Entity entity,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource bufferSource) {
    if (!entity.isDeathAnimationActive()) {
      return;
    }

    float progress = entity.getDeathAnimationProgress(partialTick);
    float deathTicks = entity.f_20919_ + partialTick;
    float pulse = 0.5F + 0.5F * Mth.m_14031_(deathTicks * 0.82F);
    // The pulse swings the opacity between 0.24 and 0.46; it is then scaled by the remaining death
    // fraction.
    float alpha = (1.0F - progress) * (0.24F + pulse * 0.22F);

    // Skips the push and the buffer work once the glow is effectively invisible near the end of
    // the animation.
    if (alpha <= 0.001F) {
      return;
    }

    poseStack.m_85836_();
    poseStack.m_85837_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
    poseStack.m_252781_(this.f_114476_.m_253208_());
    // At progress 0 with no pulse the square is 4 × 1.3 = 5.2 blocks wide; at progress 1 it
    // reaches about 23.2 blocks, plus up to 0.72 more from the pulse.
    float scale = BILLBOARD_SIZE * (1.3F + progress * 4.5F + pulse * 0.18F);
    poseStack.m_85841_(scale, scale, scale);
    PoseStack.Pose pose = poseStack.m_85850_();
    VertexConsumer light = bufferSource.m_6299_(TRANSLUCENT_CUBE_FACES);
    int alphaByte = Mth.m_14045_(Math.round(alpha * 255.0F), 0, 255);
    // The small negative Z places the square slightly off the billboard's plane, so the two quads
    // do not sit at the same depth.
    boxFace(
        light,
        pose,
        -0.5D,
        -0.5D,
        -0.04D,
        0.5D,
        -0.5D,
        -0.04D,
        0.5D,
        0.5D,
        -0.04D,
        -0.5D,
        0.5D,
        -0.04D,
        220,
        240,
        255,
        alphaByte);
    poseStack.m_85849_();
  }

  /**
   * Draws a solid black sphere of radius 5 at the entity's middle, then a magenta rim shell in a
   * camera-rotated pose. Because the shell is rotated, its view-relative Z drives the rim fade.
   */
  private void renderBlackHole(
      Killmkill97Entity entity, PoseStack poseStack, MultiBufferSource bufferSource) {
    poseStack.m_85836_();
    poseStack.m_85837_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
    PoseStack.Pose pose = poseStack.m_85850_();
    float radius = 5.0F;

    // The core is drawn first, in the unrotated pose; its depth writes hide shell triangles that
    // lie behind it.
    renderSphere(bufferSource.m_6299_(BLACK_HOLE_SPHERE), pose, radius, 0, 0, 0, 255);
    // A nested push, so the camera rotation applies only to the shell; the two pops restore both
    // levels.
    poseStack.m_85836_();
    poseStack.m_252781_(this.f_114476_.m_253208_());
    renderBlackHoleRimGlow(
        bufferSource.m_6299_(BLACK_HOLE_NEON_OUTLINE), poseStack.m_85850_(), radius);
    poseStack.m_85849_();
    poseStack.m_85849_();
  }

  /**
   * Walks latitude from 0 to π and longitude from 0 to 2π. Each cell is emitted as two triangles
   * sharing the top-left to bottom-right diagonal. At the poles one triangle of each pair
   * collapses to zero area.
   */
  private void renderSphere(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      float radius,
      int red,
      int green,
      int blue,
      int alpha) {
    for (int stack = 0; stack < BLACK_HOLE_SPHERE_STACKS; stack++) {
      double latitudeTop = Math.PI * stack / BLACK_HOLE_SPHERE_STACKS;
      double latitudeBottom = Math.PI * (stack + 1) / BLACK_HOLE_SPHERE_STACKS;

      for (int slice = 0; slice < BLACK_HOLE_SPHERE_SLICES; slice++) {
        // The float literal for 2π is widened to double, so longitudes carry float precision; both
        // edges at slice 0 and slice 32 land on the same value, closing the seam.
        double longitudeLeft = 6.2831855F * slice / BLACK_HOLE_SPHERE_SLICES;
        double longitudeRight = 6.2831855F * (slice + 1) / BLACK_HOLE_SPHERE_SLICES;
        sphereTriangle(
            vertices,
            pose,
            radius,
            latitudeTop,
            longitudeLeft,
            latitudeBottom,
            longitudeLeft,
            latitudeBottom,
            longitudeRight,
            red,
            green,
            blue,
            alpha);
        sphereTriangle(
            vertices,
            pose,
            radius,
            latitudeTop,
            longitudeLeft,
            latitudeBottom,
            longitudeRight,
            latitudeTop,
            longitudeRight,
            red,
            green,
            blue,
            alpha);
      }
    }
  }

  /**
   * Uses the same grid as the sphere on a shell 0.08 blocks larger. The colour is fixed and the
   * alpha is computed per vertex instead of being passed in.
   */
  private void renderBlackHoleRimGlow(
      VertexConsumer vertices, PoseStack.Pose pose, float sphereRadius) {
    float shellRadius = sphereRadius + 0.08F;
    for (int stack = 0; stack < BLACK_HOLE_SPHERE_STACKS; stack++) {
      double latitudeTop = Math.PI * stack / BLACK_HOLE_SPHERE_STACKS;
      double latitudeBottom = Math.PI * (stack + 1) / BLACK_HOLE_SPHERE_STACKS;

      for (int slice = 0; slice < BLACK_HOLE_SPHERE_SLICES; slice++) {
        double longitudeLeft = 6.2831855F * slice / BLACK_HOLE_SPHERE_SLICES;
        double longitudeRight = 6.2831855F * (slice + 1) / BLACK_HOLE_SPHERE_SLICES;
        rimSphereTriangle(
            vertices,
            pose,
            shellRadius,
            latitudeTop,
            longitudeLeft,
            latitudeBottom,
            longitudeLeft,
            latitudeBottom,
            longitudeRight);
        rimSphereTriangle(
            vertices,
            pose,
            shellRadius,
            latitudeTop,
            longitudeLeft,
            latitudeBottom,
            longitudeRight,
            latitudeTop,
            longitudeRight);
      }
    }
  }

  /**
   * Emits three rim vertices in the given order; the triangle render type reads each group of
   * three as one triangle.
   */
  private static void rimSphereTriangle(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      float radius,
      double firstLatitude,
      double firstLongitude,
      double secondLatitude,
      double secondLongitude,
      double thirdLatitude,
      double thirdLongitude) {
    rimSphereVertex(vertices, pose, radius, firstLatitude, firstLongitude);
    rimSphereVertex(vertices, pose, radius, secondLatitude, secondLongitude);
    rimSphereVertex(vertices, pose, radius, thirdLatitude, thirdLongitude);
  }

  private static void rimSphereVertex(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      float radius,
      double latitude,
      double longitude) {
    float x = (float) (Math.sin(latitude) * Math.cos(longitude) * radius);
    float y = (float) (Math.cos(latitude) * radius);
    float z = (float) (Math.sin(latitude) * Math.sin(longitude) * radius);
    // Alpha depends on how little the vertex points along Z in the rotated frame. At z = 0 the
    // strength is 1 and alpha is 180; at |z| = radius both are 0. The exponent 2.25 narrows the
    // bright band toward the edge.
    float rimStrength = (float) Math.pow(1.0D - Math.abs(z / radius), 2.25D);
    vertices
        .m_252986_(pose.m_252922_(), x, y, z)
        .m_6122_(255, 0, 230, Math.round(rimStrength * 180.0F))
        .m_5752_();
  }

  /**
   * Emits three sphere vertices with a shared colour, forming one triangle.
   */
  private static void sphereTriangle(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      float radius,
      double firstLatitude,
      double firstLongitude,
      double secondLatitude,
      double secondLongitude,
      double thirdLatitude,
      double thirdLongitude,
      int red,
      int green,
      int blue,
      int alpha) {
    sphereVertex(
        vertices, pose, radius, firstLatitude, firstLongitude, red, green, blue, alpha);
    sphereVertex(
        vertices, pose, radius, secondLatitude, secondLongitude, red, green, blue, alpha);
    sphereVertex(
        vertices, pose, radius, thirdLatitude, thirdLongitude, red, green, blue, alpha);
  }

  /**
   * Converts spherical coordinates, with latitude measured down from +Y, to a point on the sphere,
   * then writes position and colour through the pose matrix.
   */
  private static void sphereVertex(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      float radius,
      double latitude,
      double longitude,
      int red,
      int green,
      int blue,
      int alpha) {
    float x = (float) (Math.sin(latitude) * Math.cos(longitude) * radius);
    float y = (float) (Math.cos(latitude) * radius);
    float z = (float) (Math.sin(latitude) * Math.sin(longitude) * radius);
    vertices
        .m_252986_(pose.m_252922_(), x, y, z)
        .m_6122_(red, green, blue, alpha)
        .m_5752_();
  }

  /**
   * Draws a cube of half-size equal to the slash radius around the slash centre, as tinted
   * translucent faces plus a line outline. Both become stronger while the slash time stop is
   * active.
   */
  private void renderSpaceSlashField(
      Killmkill97Entity entity,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource bufferSource) {
    float radius = entity.getSpaceSlashRadius(partialTick);
    // A radius at or below 0.01 counts as no field; this avoids emitting a degenerate box.
    if (radius <= 0.01F) {
      return;
    }

    // The centre is stored in world coordinates, and the pose stack is at the entity's
    // interpolated position, so subtracting that position gives local coordinates.
    Vec3 center = entity.getSpaceSlashCenter().m_82546_(entity.m_20318_(partialTick));
    poseStack.m_85836_();
    VertexConsumer faces = bufferSource.m_6299_(TRANSLUCENT_CUBE_FACES);
    // Face alpha is 62 of 255 during time stop and 42 otherwise; the outline below uses 0.95 and
    // 0.72 on a 0..1 scale.
    renderFilledBox(
        faces,
        poseStack.m_85850_(),
        center.f_82479_ - radius,
        center.f_82480_ - radius,
        center.f_82481_ - radius,
        center.f_82479_ + radius,
        center.f_82480_ + radius,
        center.f_82481_ + radius,
        0.78F,
        0.22F,
        1.0F,
        entity.isSpaceSlashTimeStopActive() ? 62 : 42);
    VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110504_());
    // Outlines the same box with the library's line-box helper; it takes the pose stack itself,
    // not a pose.
    LevelRenderer.m_109608_(
        poseStack,
        vertices,
        center.f_82479_ - radius,
        center.f_82480_ - radius,
        center.f_82481_ - radius,
        center.f_82479_ + radius,
        center.f_82480_ + radius,
        center.f_82481_ + radius,
        0.78F,
        0.22F,
        1.0F,
        entity.isSpaceSlashTimeStopActive() ? 0.95F : 0.72F);
    poseStack.m_85849_();
  }

  /**
   * Draws up to six concentric coloured cubes around a fixed origin. They start four ticks apart,
   * each grows at a constant rate, and each fades out over the second half of its 40-tick life.
   */
  private void renderWorldTimeStopCuboids(
      Killmkill97Entity entity,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource bufferSource) {
    if (!entity.isWorldTimeStopCuboidVisualActive()) {
      return;
    }

    float elapsed = entity.getWorldTimeStopCuboidElapsedTicks() + partialTick;
    // By 60 ticks every cube has finished, so no buffer work is needed past that point.
    if (elapsed >= 60.0F) {
      return;
    }

    float[][] colors = {
      {1.0F, 0.20F, 0.46F},
      {0.18F, 0.85F, 1.0F},
      {1.0F, 0.82F, 0.12F},
      {0.63F, 0.28F, 1.0F},
      {0.24F, 1.0F, 0.52F},
      {1.0F, 0.40F, 0.12F}
    };

    poseStack.m_85836_();

    for (int index = 0; index < colors.length; index++) {
      // Cube i starts at i × 4 ticks. At elapsed 10, cube 0 has lived 10 ticks, cube 2 has lived
      // 2, and cubes 3 to 5 are skipped.
      float localElapsed = elapsed - index * WORLD_TIME_STOP_CUBE_INTERVAL_TICKS;
      float lifetime = WORLD_TIME_STOP_CUBE_LIFETIME_TICKS;
      // The range excludes both ends, so a cube is never drawn at its start tick or its end tick.
      if (localElapsed <= 0.0F || localElapsed >= lifetime) {
        continue;
      }

      Mth.m_14036_(localElapsed / lifetime, 0.0F, 1.0F);
      Vec3 origin = entity.getWorldTimeStopCuboidOrigin();
      // Converts the stored world origin to coordinates local to the entity pose, as for the other
      // effects.
      Vec3 center = origin.m_82546_(entity.m_20318_(partialTick));
      double centerX = center.f_82479_;
      double centerY = center.f_82480_;
      double centerZ = center.f_82481_;
      double halfExtent = 0.12D + localElapsed * WORLD_TIME_STOP_CUBE_GROWTH_PER_TICK;
      // Fading begins 20 ticks into a cube's life and is complete at 40. At 30 ticks, fadeProgress
      // is 0.5, alpha is 0.46, and the face alpha is round(0.46 × 58) = 27.
      float fadeProgress =
          Mth.m_14036_(
              (localElapsed - WORLD_TIME_STOP_CUBE_FADE_START_TICKS)
                  / WORLD_TIME_STOP_CUBE_FADE_TICKS,
              0.0F,
              1.0F);
      float alpha = (1.0F - fadeProgress) * 0.92F;
      float[] color = colors[index];
      VertexConsumer faces = bufferSource.m_6299_(TRANSLUCENT_CUBE_FACES);
      // Faces use a much lower alpha scale, up to 58 of 255, than the outline, which uses the full
      // alpha, so the edges stay visible over the tint.
      renderFilledBox(
          faces,
          poseStack.m_85850_(),
          centerX - halfExtent,
          centerY - halfExtent,
          centerZ - halfExtent,
          centerX + halfExtent,
          centerY + halfExtent,
          centerZ + halfExtent,
          color[0],
          color[1],
          color[2],
          Math.round(alpha * 58.0F));

      VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110504_());
      LevelRenderer.m_109608_(
          poseStack,
          vertices,
          centerX - halfExtent,
          centerY - halfExtent,
          centerZ - halfExtent,
          centerX + halfExtent,
          centerY + halfExtent,
          centerZ + halfExtent,
          color[0],
          color[1],
          color[2],
          alpha);
    }

    poseStack.m_85849_();
  }

  /**
   * Emits six quads covering a box, converting 0..1 float colours to bytes. Culling is off in the
   * face render type, so the winding of each face does not affect visibility.
   */
  private static void renderFilledBox(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      double minX,
      double minY,
      double minZ,
      double maxX,
      double maxY,
      double maxZ,
      float red,
      float green,
      float blue,
      int alpha) {
    int redByte = Math.round(red * 255.0F);
    int greenByte = Math.round(green * 255.0F);
    int blueByte = Math.round(blue * 255.0F);

    // Bottom and top faces.
    boxFace(vertices, pose, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ,
        redByte, greenByte, blueByte, alpha);
    boxFace(vertices, pose, minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ,
        redByte, greenByte, blueByte, alpha);

    // North and east faces.
    boxFace(vertices, pose, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ,
        redByte, greenByte, blueByte, alpha);
    boxFace(vertices, pose, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ,
        redByte, greenByte, blueByte, alpha);

    // South and west faces.
    boxFace(vertices, pose, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ,
        redByte, greenByte, blueByte, alpha);
    boxFace(vertices, pose, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ,
        redByte, greenByte, blueByte, alpha);
  }

  /**
   * Emits four vertices in loop order; in QUADS mode each call makes exactly one quad, so a caller
   * must keep the four points in order around the edge.
   */
  private static void boxFace(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      double firstX,
      double firstY,
      double firstZ,
      double secondX,
      double secondY,
      double secondZ,
      double thirdX,
      double thirdY,
      double thirdZ,
      double fourthX,
      double fourthY,
      double fourthZ,
      int red,
      int green,
      int blue,
      int alpha) {
    boxVertex(vertices, pose, firstX, firstY, firstZ, red, green, blue, alpha);
    boxVertex(vertices, pose, secondX, secondY, secondZ, red, green, blue, alpha);
    boxVertex(vertices, pose, thirdX, thirdY, thirdZ, red, green, blue, alpha);
    boxVertex(vertices, pose, fourthX, fourthY, fourthZ, red, green, blue, alpha);
  }

  /**
   * Transforms the point by the pose matrix and writes a position-colour vertex. Any texture,
   * light or normal data would be out of place in the POSITION_COLOR format used by the face
   * types.
   */
  private static void boxVertex(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      double x,
      double y,
      double z,
      int red,
      int green,
      int blue,
      int alpha) {
    vertices
        .m_252986_(pose.m_252922_(), (float) x, (float) y, (float) z)
        .m_6122_(red, green, blue, alpha)
        .m_5752_();
  }

  /**
   * Draws a tall square column around the zone centre: four translucent dark-purple side walls
   * without top or bottom, plus four bright vertical edge lines. All sizes and alphas scale with
   * the zone's current scale.
   */
  private void renderForbiddenZone(
      Killmkill97Entity entity,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource bufferSource) {
    float scale = entity.getForbiddenZoneScale(partialTick);
    if (scale <= 0.001F) {
      return;
    }

    Vec3 center = entity.getForbiddenZoneCenter().m_82546_(entity.m_20318_(partialTick));
    // At scale 1 the column is 48 blocks wide and 1024 tall. At scale 0.5 it is 24 wide and 512
    // tall, with face alpha 35 and edge alpha 128.
    double halfSize = 24.0D * scale;
    double halfHeight = 512.0D * scale;
    double bottomY = center.f_82480_ - halfHeight;
    double topY = center.f_82480_ + halfHeight;
    int faceAlpha = Mth.m_14045_(Math.round(70.0F * scale), 0, 70);
    int edgeAlpha = Mth.m_14045_(Math.round(255.0F * scale), 0, 255);

    poseStack.m_85836_();
    PoseStack.Pose pose = poseStack.m_85850_();
    VertexConsumer faces = bufferSource.m_6299_(TRANSLUCENT_CUBE_FACES);
    // Each wall lists its corners from bottom to top to bottom along one side; the first and
    // second walls are at -Z and +Z, and the third and fourth at -X and +X.
    boxFace(faces, pose, center.f_82479_ - halfSize, bottomY, center.f_82481_ - halfSize,
        center.f_82479_ - halfSize, topY, center.f_82481_ - halfSize,
        center.f_82479_ + halfSize, topY, center.f_82481_ - halfSize,
        center.f_82479_ + halfSize, bottomY, center.f_82481_ - halfSize,
        20, 0, 28, faceAlpha);
    boxFace(faces, pose, center.f_82479_ + halfSize, bottomY, center.f_82481_ + halfSize,
        center.f_82479_ + halfSize, topY, center.f_82481_ + halfSize,
        center.f_82479_ - halfSize, topY, center.f_82481_ + halfSize,
        center.f_82479_ - halfSize, bottomY, center.f_82481_ + halfSize,
        20, 0, 28, faceAlpha);
    boxFace(faces, pose, center.f_82479_ - halfSize, bottomY, center.f_82481_ + halfSize,
        center.f_82479_ - halfSize, topY, center.f_82481_ + halfSize,
        center.f_82479_ - halfSize, topY, center.f_82481_ - halfSize,
        center.f_82479_ - halfSize, bottomY, center.f_82481_ - halfSize,
        20, 0, 28, faceAlpha);
    boxFace(faces, pose, center.f_82479_ + halfSize, bottomY, center.f_82481_ - halfSize,
        center.f_82479_ + halfSize, topY, center.f_82481_ - halfSize,
        center.f_82479_ + halfSize, topY, center.f_82481_ + halfSize,
        center.f_82479_ + halfSize, bottomY, center.f_82481_ + halfSize,
        20, 0, 28, faceAlpha);

    // Edge lines use the library's line render type. That format also needs a normal, which is why
    // renderVerticalLine writes one.
    VertexConsumer edges = bufferSource.m_6299_(RenderType.m_110504_());
    renderVerticalLine(edges, pose, center.f_82479_ - halfSize, bottomY, center.f_82481_ - halfSize, topY, 198, 56, 255, edgeAlpha);
    renderVerticalLine(edges, pose, center.f_82479_ + halfSize, bottomY, center.f_82481_ - halfSize, topY, 198, 56, 255, edgeAlpha);
    renderVerticalLine(edges, pose, center.f_82479_ - halfSize, bottomY, center.f_82481_ + halfSize, topY, 198, 56, 255, edgeAlpha);
    renderVerticalLine(edges, pose, center.f_82479_ + halfSize, bottomY, center.f_82481_ + halfSize, topY, 198, 56, 255, edgeAlpha);
    poseStack.m_85849_();
  }

  /**
   * Writes one segment from bottomY to topY at a fixed x and z. The line type pairs vertices, so
   * each call must emit exactly two.
   */
  private static void renderVerticalLine(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      double x,
      double bottomY,
      double z,
      double topY,
      int red,
      int green,
      int blue,
      int alpha) {
    vertices
        .m_252986_(pose.m_252922_(), (float) x, (float) bottomY, (float) z)
        .m_6122_(red, green, blue, alpha)
        .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
        .m_5752_();
    vertices
        .m_252986_(pose.m_252922_(), (float) x, (float) topY, (float) z)
        .m_6122_(red, green, blue, alpha)
        .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
        .m_5752_();
  }

  /**
   * Passes laser data to LaserRenderHelper after checking that the laser is showing and has a
   * usable direction.
   */
  private void renderLaser(
      Killmkill97Entity entity,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource bufferSource) {
    if (entity.getLaserRenderTicks() <= 0 || entity.getLaserLength() <= 0.0F) {
      return;
    }

    Vec3 direction = entity.getLaserDirection();
    // A near-zero direction is rejected before normalizing, since it has no meaningful heading.
    if (direction.m_82556_() <= 0.000001D) {
      return;
    }

    direction = direction.m_82541_();
    Vec3 start = entity.getLaserOrigin().m_82546_(entity.m_20318_(partialTick));
    // The laser fades over its last 30 render ticks: 15 ticks left gives 0.5, and 30 or more gives
    // full strength.
    float fade = Math.min(1.0F, entity.getLaserRenderTicks() / 30.0F);
    LaserRenderHelper.render(
        poseStack, bufferSource, start, direction, entity.getLaserLength(), fade);
  }

  /**
   * Writes one billboard corner with the full vertex format of entity render types: position at Z
   * 0, white tint with the given alpha, UV, overlay, packed light and an upward normal.
   */
  private static void vertex(
      VertexConsumer vertices,
      PoseStack.Pose pose,
      float x,
      float y,
      float u,
      float v,
      int packedLight,
      int overlay,
      int alpha) {
    vertices
        .m_252986_(pose.m_252922_(), x, y, 0.0F)
        .m_6122_(255, 255, 255, alpha)
        .m_7421_(u, v)
        .m_86008_(overlay)
        .m_85969_(packedLight)
        .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
        .m_5752_();
  }

  @Override
  public ResourceLocation m_5478_(Killmkill97Entity entity) {
    return TEXTURE;
  }
}
